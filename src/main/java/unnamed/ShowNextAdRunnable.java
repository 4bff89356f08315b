/*
 * Builds the next ad view through AdViewFactory, or uses null when there is no ad. It hands the
 * view to the ad view and redraws, and any exception is logged rather than thrown.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.qwapi.adclient.android.view.QWAdView;

public class ShowNextAdRunnable implements Runnable {
	final QWAdView adView;
	
	public ShowNextAdRunnable(final QWAdView adView) {
		this.adView = adView;
	}
	
	@Override
	public void run() {
		try {
			View view = null;
			if (QWAdView.b(adView) != null) {
				view = AdViewFactory.create(
						adView.getContext(),
						QWAdView.b(adView),
						QWAdView.c(adView), adView);
			}
			else {
				Log.d("QuattroWirelessSDK/2.1", "No ad in showNextAd");
			}
			adView.a(view);
			adView.invalidate();
			QWAdView.a(adView, null);
		} catch (final Exception ex) {
			Log.e("QuattroWireless","showNextAd bug", ex);
		}
	}
}
