// Stand-in for the Google AdMob Ads SDK's InterstitialAd: no ad is ever served; each load
// reports onFailedToReceiveAd to the listener.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	private AdListener listener;

	public InterstitialAd(Activity activity, String publisherId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Always false here, though the SDK's isReady turns true once an ad has loaded.
	 */
	public boolean isReady() {
		return false;
	}

	public void show() {
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}
}
