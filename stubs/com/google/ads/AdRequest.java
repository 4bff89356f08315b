// Stand-in for the Google AdMob Ads SDK's AdRequest: a request that never brings an ad.
package com.google.ads;

public class AdRequest {

	/** Why no ad came; the stand-ins only ever report NO_FILL. */
	public enum ErrorCode {
		/**
		 * The SDK's ErrorCode also has INVALID_REQUEST, NETWORK_ERROR and INTERNAL_ERROR.
		 */
		NO_FILL
	}
}
