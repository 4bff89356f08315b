// Stand-in for the Quattro Wireless SDK's DisplayMode: how ads are shown and rotated (only the values the code names).
package com.qwapi.adclient.android.requestparams;

public enum DisplayMode {
	normal, autoRotate
}
