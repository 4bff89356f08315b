/*
 * Single-method contract that turns a set of ad request parameters into an AdResponse; each
 * implementation chooses how the ad is obtained.
 */
package unnamed;

import com.qwapi.adclient.android.data.AdResponse;
import com.qwapi.adclient.android.requestparams.AdRequestParams;

public interface AdRequestHandler {
	public AdResponse requestAd(AdRequestParams adRequestParams);
}
