/*
 * Holds one static activity and one shared text: show() stores the text and has the activity show
 * dialog 1 or 2 on its UI thread. The create methods build a dialog with a placeholder message,
 * and the prepare methods put the stored text into it. setActivity() must run before show().
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.farseer.playplane.R;

import dk.lantevik.airattackfull.AirAttackActivity;

/**
 * Dialogs 1 (info) and 2 (notice): a text with an OK button. The text is stored by show() and
 * bound each time the dialog is shown.
 */
public class MessageDialogs {

	/**
	 * The notice shown when the free trial's wave limit ends a game. The server may replace it
	 * (property freeLevelsReachedText).
	 */
	static String freeLevelsReachedText = "You have played all the free waves. Get the full edition to play on.";

	private static AirAttackActivity activity;
	/**
	 * One field serves both dialogs, so a dialog shows whatever text was stored last before it was
	 * prepared.
	 */
	private static String text = "";

	public static void setActivity(AirAttackActivity mainActivity) {
		activity = mainActivity;
	}

	public static AlertDialog createInfoDialog(AirAttackActivity activity, Context context) {
		// The context argument is not used; the dialog is built on the activity.
		return createDialog(activity, android.R.drawable.ic_dialog_info);
	}

	public static AlertDialog createNoticeDialog(AirAttackActivity activity, Context context) {
		return createDialog(activity, android.R.drawable.ic_dialog_alert);
	}

	private static AlertDialog createDialog(AirAttackActivity activity, int icon) {
		// The message set here is replaced in prepare, but an AlertDialog only gets a message view
		// when it is built with one.
		return new AlertDialog.Builder(activity)
				.setIcon(icon)
				.setTitle(R.string.app_name)
				.setMessage(" ")
				.setPositiveButton(R.string.button_ok, new NoOpClickListener())
				.create();
	}

	public static void prepareInfoDialog(Dialog dialog) {
		((AlertDialog) dialog).setMessage(text);
	}

	public static void prepareNoticeDialog(Dialog dialog) {
		((AlertDialog) dialog).setMessage(text);
	}

	/**
	 * Shows dialog 1 or 2 with the given text; may be called from any thread.
	 */
	static void show(final int id, String message) {
		// The text is stored before posting, so it is in place by the time the UI thread prepares
		// the dialog.
		text = message;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showDialog(id);
			}
		});
	}
}
