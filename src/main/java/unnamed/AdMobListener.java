/*
 * Forwards the ad view's listener callbacks to the AdManager it was built with. Only receipt and
 * failure are passed on, and the AdView argument is never used.
 */
package unnamed;

import com.admob.android.ads.AdView;

/**
 * Passes the AdMob view's results on to the AdManager: a received ad is a success, a missing one a
 * failure. Requests and clicks report nothing.
 */
class AdMobListener implements AdMobViewListener {

	private final AdManager manager;

	AdMobListener(final AdManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAdRequested() {
	}

	@Override
	public void onAdReceived(final AdView adView) {
		manager.sendAdmobSuccess();
	}

	@Override
	public void onAdFailed(final AdView adView) {
		manager.sendAdmobFailed();
	}

	@Override
	public void onAdClicked(final AdView adView) {
	}
}
