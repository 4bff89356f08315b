// Stand-in for the Quattro Wireless SDK's ad request parameters: nothing is ever requested.
package com.qwapi.adclient.android.requestparams;

public class AdRequestParams {
	public String getQueryString(boolean curlFormat, int callType) {
		return "";
	}

	public String getUserAgent() {
		return "";
	}
}
