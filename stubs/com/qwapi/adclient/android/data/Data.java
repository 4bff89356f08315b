// Stand-in for the Quattro Wireless SDK's Data: the page of an expandable banner.
package com.qwapi.adclient.android.data;

public class Data {
	public final String url;
	public final int width;
	public final int height;

	public Data(String url, int width, int height) {
		this.url = url;
		this.width = width;
		this.height = height;
	}
}
