// Stand-in for the Google AdMob Ads SDK's AdSize: only the banner size the code names.
package com.google.ads;

public class AdSize {
	/**
	 * Holds no width or height here, unlike the SDK's BANNER of 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
