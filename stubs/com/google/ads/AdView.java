// Stand-in for the Google AdMob Ads SDK's banner AdView: an empty view; no ad is ever served.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	/**
	 * The size and id go unused here, though the SDK's AdView requests its banner with them.
	 */
	public AdView(Activity activity, AdSize adSize, String publisherId) {
		super(activity);
	}

	/** Nothing is fetched, so the banner stays empty. */
	public void loadAd(AdRequest request) {
	}
}
