/*
 * Callbacks for the stages of an ad: its request, its arrival, the request's result, a failure and
 * a click, each given the Context it concerns.
 */
package unnamed;

import android.content.Context;

import com.qwapi.adclient.android.data.Ad;
import com.qwapi.adclient.android.data.Status;
import com.qwapi.adclient.android.requestparams.AdRequestParams;

/**
 * Ad listener invoked on state changes to an ad.
 */
public interface QWAdListener {

    /**
     * Ad callbacks, each given the context they occur in.
     */
    public void onAdReceived(Context context, Ad ad);

    public void onAdRequested(Context context, AdRequestParams params);

    /**
     * Reports the request together with the ad it produced.
     */
    public void onAdResult(Context context, AdRequestParams params, Ad ad);

    /**
     * A failure reports the request and a Status in place of an Ad.
     */
    public void onAdFailed(Context context, AdRequestParams params, Status status);

    public void onAdClicked(Context context, Ad ad);
}
