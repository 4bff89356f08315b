// Stand-in for the Quattro Wireless SDK's Utils: no ad server is ever called and no landing page
// is opened.
package com.qwapi.adclient.android.utils;

import android.view.View;

public class Utils {
	/** No request is made: there is no reply. */
	public static HttpResponse processUrl(String url, String userAgent) {
		return null;
	}

	public static void invokeLandingPage(View view, String url) {
	}

	/** True for a string that holds more than blanks. */
	public static boolean isGoodString(String s) {
		return s != null && s.trim().length() > 0;
	}
}
