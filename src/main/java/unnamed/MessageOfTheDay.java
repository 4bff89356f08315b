/*
 * Static helper for the message-of-the-day dialog. setActivity must be called before showMessage,
 * which stores the text and runs ShowDialog3Task on the UI thread. createDialog builds a dialog
 * that cannot be cancelled, with an OK button and an optional market button. bindMessage fills the
 * dialog's text view from the stored HTML and makes links clickable.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.farseer.playplane.R;

import dk.lantevik.airattackfull.AirAttackActivity;

public class MessageOfTheDay {

	private static String messageText;

	static AirAttackActivity activity;

	/**
	 * The activity parameter shadows the static field; the dialog is built only from this
	 * argument.
	 */
	public static AlertDialog createDialog(final AirAttackActivity activity, Context context, final boolean showMarketButton) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View messageView = inflater.inflate(R.layout.message_of_the_day, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle(R.string.message_of_the_day_title)
		.setView(messageView)
		.setCancelable(false)
		.setPositiveButton(R.string.message_of_the_day_ok, new NoOpClickListener());
		
		// showMarketButton adds a button leading to the market.
		if(showMarketButton){
			builder.setNeutralButton(context.getString(R.string.button_go_to_market), new GoToMarketListener());
		}
		
		return builder.create();
	}
	
	/**
	 * This reads the text set by the latest showMessage. It should run after the dialog has been
	 * created, because the text view is looked up in the dialog's content.
	 */
	public static void bindMessage(Dialog theDialog){
		TextView textView = theDialog.findViewById(R.id.messageOfTheDay);
		textView.setText(Html.fromHtml(messageText));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	public static void setActivity(AirAttackActivity activity) {
		MessageOfTheDay.activity = activity;
	}

	public static void showMessage(String message) {
		messageText = message;
		// The text is stored before the task is posted, so the dialog shown afterwards reads this
		// message.
		activity.runOnUiThread(new ShowDialog3Task());
	}
}
