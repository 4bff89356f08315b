/*
 * Chooses the ad view class from the ad's type string. It returns null when the ad or its type is
 * null. "interstitial" yields an AdInterstitialView and "expandablebanner" yields an
 * AdExpandableView built with a true flag. Every other type falls through to an AdWebView. The
 * same context, dispatcher and QWAdView go to whichever view is built.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.qwapi.adclient.android.data.Ad;
import com.qwapi.adclient.android.view.AdExpandableView;
import com.qwapi.adclient.android.view.AdInterstitialView;
import com.qwapi.adclient.android.view.AdWebView;
import com.qwapi.adclient.android.view.QWAdView;

/** Factory for creating different ad views based on the ad type. */
public class AdViewFactory {
	public static View create(Context context, Ad ad, AdDispatcher dispatcher, final QWAdView qwAdView) {
		View adView = null;
		
		if (ad == null || ad.getAdType() == null) return adView;
		
		// The type checks are exact, case-sensitive string matches, so "Interstitial" gets the web
		// view.
		if (ad.getAdType().equals("interstitial")) {
			adView = new AdInterstitialView(context, ad, dispatcher, qwAdView);
		} else if (ad.getAdType().equals("expandablebanner")) {
			adView = new AdExpandableView(context, ad, dispatcher, qwAdView, true);
		} else {
			adView = new AdWebView(context, ad, dispatcher, qwAdView);
		}
		
		return adView;
	}
}
