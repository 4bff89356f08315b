// Stand-in for the Quattro Wireless SDK's Placement: where the ad sits (only the values the code names).
package com.qwapi.adclient.android.requestparams;

public enum Placement {
	bottom
}
