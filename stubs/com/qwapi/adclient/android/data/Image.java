// Stand-in for the Quattro Wireless SDK's Image: the picture of a banner or interstitial ad.
package com.qwapi.adclient.android.data;

public class Image {
	public final String url;
	public final int width;
	public final int height;
	public final String altText;

	public Image(String url, int width, int height, String altText) {
		this.url = url;
		this.width = width;
		this.height = height;
		this.altText = altText;
	}

	/** Escapes the spaces a url may carry in the reply. */
	public static String encodeUrl(String url) {
		return url == null ? null : url.trim().replace(" ", "%20");
	}
}
