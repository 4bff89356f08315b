// Stand-in for the Quattro Wireless SDK's own test activity, named only as a type.
package com.qwapi.adclient.android;

import android.app.Activity;

public class AdRequestor extends Activity {
}
