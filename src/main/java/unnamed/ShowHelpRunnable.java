/*
 * Wraps one HelpOverlay so that its show() can be handed to another thread as a Runnable.
 */
package unnamed;

/**
 * When run, shows the help overlay; posted to the UI thread by HelpOverlay.showOnUiThread().
 */
final class ShowHelpRunnable implements Runnable {
	private final HelpOverlay overlay;

	ShowHelpRunnable(HelpOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public void run() {
		overlay.show();
	}
}
