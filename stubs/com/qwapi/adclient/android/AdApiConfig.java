// Stand-in for the Quattro Wireless SDK's server settings: there is no ad server.
package com.qwapi.adclient.android;

public class AdApiConfig {
	/** No ad server: the empty base url, which the stand-in Utils.processUrl never fetches. */
	public static String getAPIUrl() {
		return "";
	}
}
