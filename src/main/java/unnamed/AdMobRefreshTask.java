/*
 * A TimerTask: on each tick of the Timer that schedules it, it asks its AdView for a new ad, but
 * only when the view reports VISIBLE.
 */
package unnamed;

import android.util.Log;

import com.admob.android.ads.AdView;

import java.util.TimerTask;

public class AdMobRefreshTask extends TimerTask {

	final AdView adView;

	public AdMobRefreshTask(AdView adView) {
		super();
		this.adView = adView;
	}

	/**
	 * Runs on the timer's thread; a new ad is requested only while the view is visible, otherwise
	 * the tick does nothing.
	 */
	public void run() {
		if (AdView.f(adView) == AdView.VISIBLE) {
			if (Log.isLoggable("AdMob SDK", Log.DEBUG)) {
				// The interval is divided by 1000 with integer division before it is logged, so
				// 30000 prints as 30 and 1500 as 1.
				Log.d("AdMob SDK", "Requesting a fresh ad because a request interval passed (" + (AdView.g(adView) / 1000) + " seconds), and the AdView is visible.");
			}
			adView.a();
		}
	}

}
