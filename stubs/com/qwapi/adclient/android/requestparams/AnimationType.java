// Stand-in for the Quattro Wireless SDK's AnimationType: how a new ad comes in (only the values the code names).
package com.qwapi.adclient.android.requestparams;

public enum AnimationType {
	slide
}
