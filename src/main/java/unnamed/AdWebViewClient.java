/*
 * Handles link taps inside an ad web view. It first reports the ad as received to the dispatcher,
 * then opens the landing page itself, adding the device id when one is available.
 */
package unnamed;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qwapi.adclient.android.DeviceContext;
import com.qwapi.adclient.android.data.Ad;
import com.qwapi.adclient.android.utils.Utils;
import com.qwapi.adclient.android.view.AdWebView;

import java.lang.ref.SoftReference;

public class AdWebViewClient extends WebViewClient {
	final AdWebView adView;
	/**
	 * Soft references let the dispatcher and ad be reclaimed; once either is gone the report is
	 * skipped, but the landing page still opens.
	 */
	SoftReference listenerRef;
	SoftReference adRef;

	public AdWebViewClient(final AdWebView adView, final AdDispatcher adListener, final Ad ad) {
		super();
		this.adView = adView;
		listenerRef = new SoftReference(adListener);
		adRef = new SoftReference(ad);
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
		try
		{
			final AdDispatcher adListener = (AdDispatcher) listenerRef.get();
			final Ad ad = (Ad) adRef.get();
			if ((adListener != null) && (ad != null)) {
				adListener.onAdReceived(ad);
			}
		} catch (final Exception e) {
			Log.e("QuattroWirelessSDK/2.1", "Problem during onlick:" + e.getMessage());
		}
		//appends UDID parameter
		final String udid = DeviceContext.getDeviceId(webView.getContext());
		if (Utils.isGoodString(udid)) {
			final StringBuffer sb = new StringBuffer();
			sb.append(url).append("&udid=").append(udid);
			Utils.invokeLandingPage(webView, sb.toString());
		} else {
			Utils.invokeLandingPage(webView, url);
		}
		// Returning true keeps the WebView from loading the URL itself.
		return true;
	}
}
