// Stand-in for the Google AdMob Ads SDK's Ad: the type the ad callbacks name. No ad is ever served.
package com.google.ads;

/**
 * The SDK's Ad declares methods such as isReady and loadAd; this one declares none.
 */
public interface Ad {
}
