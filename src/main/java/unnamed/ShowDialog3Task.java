/*
 * Shows dialog 3 on the activity held statically by MessageOfTheDay.
 */
package unnamed;

final class ShowDialog3Task implements Runnable {
    ShowDialog3Task() {
    }

    @Override
    public void run() {
        MessageOfTheDay.activity.showDialog(3);
    }
}
