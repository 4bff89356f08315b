/*
 * Forwards ad events to the AdManager. A click is reported as a success and a failed request as a
 * failure. The received, requested and result callbacks are deliberately empty.
 */
package unnamed;

import android.content.Context;

import com.qwapi.adclient.android.data.Ad;
import com.qwapi.adclient.android.data.Status;
import com.qwapi.adclient.android.requestparams.AdRequestParams;

public class AdStatusListener implements QWAdListener {

    private final AdManager controller;

    public AdStatusListener(AdManager controller) {
        this.controller = controller;
    }

    @Override
    public void onAdReceived(Context activity, Ad ad) {
    }

    @Override
    public void onAdClicked(Context activity, Ad ad) {
    	// Success is reported when the ad is clicked, not when it is received.
    	controller.sendQwSuccess();
    }

	@Override
	public void onAdRequested(Context activity, AdRequestParams request) {
	}

	@Override
	public void onAdResult(Context activity, AdRequestParams request, Ad ad) {
	}

	@Override
	public void onAdFailed(Context activity, AdRequestParams request, Status status) {
		controller.sendQwFailed();
	}

}
