/*
 * Relays ad lifecycle events to a QWAdListener, either directly on the calling thread or posted to
 * the activity's UI thread as a Runnable. Every method returns early when no listener is set, and
 * the ad-carrying events also drop a null ad. Shown and closed events reach the listener's
 * onAdResult and onAdClicked.
 */
package unnamed;

import android.app.Activity;

import com.qwapi.adclient.android.data.Ad;
import com.qwapi.adclient.android.data.Status;
import com.qwapi.adclient.android.requestparams.AdRequestParams;

public class AdDispatcher {
	Activity activity;
	QWAdListener adSink;
	private boolean runOnUi;

	public AdDispatcher(Activity activity, QWAdListener adSink, boolean runOnUi) {
		super();
		this.activity = activity;
		this.adSink = adSink;
		// UI-thread posting is forced off without an activity, so the runOnUiThread branches never
		// run against a null activity.
		this.runOnUi = this.activity != null && runOnUi;
	}
	
	void onAdReceived(final Ad ad) {
		if (adSink == null || ad == null) {
			return;
		}
		if (runOnUi) {
			activity.runOnUiThread(new AdNotifyRunnable(this, ad));
		} else {
			adSink.onAdReceived(activity, ad);
		}
	}
	
	/**
	 * Unlike the ad events, requestParams is not null-checked and is passed through as given.
	 */
	public void onAdRequested(final AdRequestParams requestParams) {
		if (adSink == null) {
			return;
		}
		if (runOnUi) {
			activity.runOnUiThread(new AdRequestRunnable(this, requestParams));
		} else {
			adSink.onAdRequested(activity, requestParams);
		}
	}
	
	public void onAdShown(final AdRequestParams requestParams, final Ad ad) {
		if (adSink == null || ad == null) {
			return;
		}
		if (runOnUi) {
			activity.runOnUiThread(new AdResultRunnable(this, requestParams, ad));
		} else {
			adSink.onAdResult(activity, requestParams, ad);
		}
	}
	
	public void onAdFailed(final AdRequestParams requestParams, final Status status) {
		if (adSink == null) {
			return;
		}
		if (runOnUi) {
			activity.runOnUiThread(new AdErrorRunnable(this, requestParams, status));
		} else {
			adSink.onAdFailed(activity, requestParams, status);
		}
	}
	
	public void onAdClosed(final Ad ad) {
		if (adSink == null || ad == null) {
			return;
		}
		if (runOnUi) {
			activity.runOnUiThread(new AdClickRunnable(this, ad));
		} else {
			adSink.onAdClicked(activity, ad);
		}
	}
	
}
