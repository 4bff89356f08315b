/*
 * Click handler that reloads ads. It ignores the clicked view, looks up the ad view through the
 * requestor activity and calls d() on it.
 */
package unnamed;

import android.view.View;

import com.farseer.playplane.R;
import com.qwapi.adclient.android.AdRequestor;
import com.qwapi.adclient.android.view.QWAdView;

public class AdRefreshClickListener implements View.OnClickListener {

	final AdRequestor activity;

	public AdRefreshClickListener(AdRequestor activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((QWAdView)activity.findViewById(R.string.prefKeyControls)).d();
	}

}
