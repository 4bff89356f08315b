/*
 * Shows dialog 4 on the activity held statically by ExpiredDialogs.
 */
package unnamed;

final class ShowDialog4Task implements Runnable {
    ShowDialog4Task() {
    }

    @Override
    public void run() {
        ExpiredDialogs.activity.showDialog(4);
    }
}
