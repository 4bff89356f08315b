/*
 * Whichever dialog button is clicked, opens the activity's market page and then finishes the
 * activity unless keepActivity is set.
 */
package unnamed;

import android.content.DialogInterface;

import dk.lantevik.airattackfull.AirAttackActivity;

final class DialogClickListener implements DialogInterface.OnClickListener {
	final boolean keepActivity;
	final AirAttackActivity activity; 
	
	DialogClickListener(AirAttackActivity activity, boolean keepActivity) {
		this.activity = activity;
		this.keepActivity = keepActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openMarketPage();
		if (!keepActivity) {
			activity.finish();
		}
	}
}
