/*
 * Paged help screen that is inflated on first use: each page shows a title, a text and a
 * background bitmap taken from three parallel resource arrays, and the previous and next buttons
 * are hidden at the ends. show inflates the ViewStub on its first call and afterwards only
 * re-shows that view, while showOnUiThread posts a ShowHelpRunnable through the activity. The page
 * index is static, so it is kept across instances.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.farseer.playplane.R;

import dk.lantevik.airattackfull.AirAttackActivity;

public class HelpOverlay
{
	GameState callback;
	View helpView;
	
	/**
	 * titleIds, textIds and imageIds must keep the same length and order, because showPage indexes
	 * all three with one page number.
	 */
	private static final int[] titleIds = new int[] { R.string.help_title_move,
		R.string.help_title_jump,
		R.string.help_title_fire,
		R.string.help_title_dig,
		R.string.help_title_hints };
	
	private static final int[] textIds = new int[] { R.string.help_text_move,
		R.string.help_text_jump,
		R.string.help_text_fire,
		R.string.help_text_dig,
		R.string.help_text_hints };
	
	private static final int[] imageIds = new int[] { R.drawable.move,
		R.drawable.jump,
		R.drawable.fire,
		R.drawable.dig,
		R.drawable.background };

	private TextView titleView;
	private final Resources resources;
	private TextView textView;
	private View nextButton;
	private View prevButton;
	private View okButton;
	private final AirAttackActivity activity;
	private final ViewStub viewStub;

	/**
	 * Valid range is 0 to imageIds.length - 1; showPage throws ArrayIndexOutOfBoundsException
	 * outside it.
	 */
	static int currentPage = 0;

	public HelpOverlay(final AirAttackActivity activity, final ViewStub viewStub, final Resources resources, final GameState callback)
	{
		this.activity = activity;
		this.viewStub = viewStub;
		this.resources = resources;
		this.callback = callback;
	}
	
	final void clearBackground()
	{
		helpView.setBackgroundDrawable(null);
	}

	public void showOnUiThread()
	{
		activity.runOnUiThread(new ShowHelpRunnable(this));
	}
	
	protected void showPage(final int pageNumber)
	{
		// A new bitmap is decoded from resources each time a page is shown.
		helpView.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(resources, imageIds[pageNumber])));
		titleView.setText(titleIds[pageNumber]);
		textView.setText(textIds[pageNumber]);
		// With five pages, page 4 hides next and page 0 hides previous.
		if (pageNumber == imageIds.length-1)
			nextButton.setVisibility(View.INVISIBLE);
		else
			nextButton.setVisibility(View.VISIBLE);
		if (pageNumber == 0)
			prevButton.setVisibility(View.INVISIBLE);
		else
			prevButton.setVisibility(View.VISIBLE);
	}

	public void show()
	{
		if (helpView != null)
		{
			helpView.setVisibility(View.VISIBLE);
			showPage(currentPage);
		}
		else
		{
			// A ViewStub can be inflated only once, so the inflated view is kept in helpView and
			// reused on later calls.
			helpView = viewStub.inflate();
			titleView = helpView.findViewById(R.id.helpTitle);
			textView = helpView.findViewById(R.id.helpText);
			okButton = helpView.findViewById(R.id.btnHelpOk);
			nextButton = helpView.findViewById(R.id.btnHelpNext);
			prevButton = helpView.findViewById(R.id.btnHelpPrev);
			helpView.findViewById(R.id.btnHelpPrev).setVisibility(View.INVISIBLE);

			final HelpButtonListener listener = new HelpButtonListener(this);
			okButton.setOnClickListener(listener);
			nextButton.setOnClickListener(listener);
			prevButton.setOnClickListener(listener);

			showPage(currentPage);
		}
		helpView.invalidate();
		helpView.setClickable(true);
	}
}
