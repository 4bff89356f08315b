// Stand-in for the Quattro Wireless SDK's device information: shares no device id.
package com.qwapi.adclient.android;

import android.content.Context;

public class DeviceContext {
	public static String getDeviceId(Context context) {
		return null;
	}
}
