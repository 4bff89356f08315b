// Stand-in for the Quattro Wireless SDK's Text: the body of a text ad.
package com.qwapi.adclient.android.data;

public class Text {
	public final String bodyText;
	public final String headline;

	public Text(String bodyText, String headline) {
		this.bodyText = bodyText;
		this.headline = headline;
	}
}
