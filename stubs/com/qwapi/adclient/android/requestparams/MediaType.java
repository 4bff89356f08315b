// Stand-in for the Quattro Wireless SDK's MediaType: the kind of ad asked for (only the values the code names).
package com.qwapi.adclient.android.requestparams;

public enum MediaType {
	banner
}
