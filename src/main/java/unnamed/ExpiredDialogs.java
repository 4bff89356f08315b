/*
 * Builds a non-cancelable dialog that asks the user to update, and runs a dialog task on the UI
 * thread of an activity kept in a static field. setActivity must run before runOnUi, because
 * runOnUi dereferences that field.
 */
package unnamed;

import android.app.AlertDialog;

import com.farseer.playplane.R;

import dk.lantevik.airattackfull.AirAttackActivity;

public class ExpiredDialogs {
    static AirAttackActivity activity;

    public static AlertDialog createExpiredDialog(AirAttackActivity activity, android.content.Context context, boolean isUrgent)
    {
        return (new android.app.AlertDialog.Builder(activity))
                .setIcon(0x1080027)
                .setTitle(R.string.expired_title)
                .setMessage(((Integer)(!isUrgent ? Integer.valueOf(R.string.expired_pleaseupdate) : Integer.valueOf(R.string.expired_pleaseupdate_warning))).intValue())
                .setCancelable(false)
                .setPositiveButton(R.string.button_ok, new DialogClickListener(activity, isUrgent))
                .create();
    }

    public static void runOnUi()
    {
        activity.runOnUiThread(new ShowDialog4Task());
    }

    public static void setActivity(AirAttackActivity mainActivity)
    {
        activity = mainActivity;
    }
}
