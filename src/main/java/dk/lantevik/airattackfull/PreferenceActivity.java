/*
 * Shows the settings screen from the preferences XML; AirAttackActivity reapplies the settings
 * when this screen returns.
 */
package dk.lantevik.airattackfull;

import android.os.Bundle;

import com.farseer.playplane.R;

public class PreferenceActivity extends android.preference.PreferenceActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
	
}
