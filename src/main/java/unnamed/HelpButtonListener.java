/*
 * Handles the help overlay's three buttons. OK hides the overlay, notifies the callback and clears
 * the background. Prev and Next change the static HelpOverlay.currentPage, which is shared across
 * all instances, and then show that page. Any other view id throws.
 */
package unnamed;

import android.view.View;

import com.farseer.playplane.R;

class HelpButtonListener implements View.OnClickListener {
	final HelpOverlay helpScreen;

	public HelpButtonListener(HelpOverlay helpScreen) {
		this.helpScreen = helpScreen;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHelpOk:
			helpScreen.helpView.setVisibility(View.GONE);
			helpScreen.callback.onHelpClosed();
			HudWidget.playClickSound();
			helpScreen.clearBackground();
			break;
		case R.id.btnHelpPrev:
			HudWidget.playClickSound();
			// The page is decremented before showPage is called, so showPage gets the new page
			// number. No range check is made here.
			helpScreen.showPage(--HelpOverlay.currentPage);
			break;
		case R.id.btnHelpNext:
			HudWidget.playClickSound();
			helpScreen.showPage(++HelpOverlay.currentPage);
			break;
		default:
			throw new IllegalArgumentException("id: " + v.getId());
		}
	}
}
