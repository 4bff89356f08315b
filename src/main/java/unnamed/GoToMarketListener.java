/*
 * Dialog click handler that asks the activity kept in MessageOfTheDay to open its market page.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * The message of the day's "Go to market" button: opens the market page and keeps the game.
 */
final class GoToMarketListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		MessageOfTheDay.activity.openMarketPage();
	}
}
