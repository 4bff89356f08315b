/*
 * Fetches an ad over HTTP and parses it. requestAd builds a render URL from the configured API
 * base and the request's query string, sends it with the request's user agent, and parses a
 * non-empty reply with AdXmlParser. The result is kept in lastResponse. A null request, a null
 * HTTP result or an empty body therefore returns the previous ad, which is null before the first
 * successful parse.
 */
package unnamed;

import android.util.Log;

import com.qwapi.adclient.android.AdApiConfig;
import com.qwapi.adclient.android.data.AdResponse;
import com.qwapi.adclient.android.requestparams.AdRequestParams;
import com.qwapi.adclient.android.utils.HttpResponse;
import com.qwapi.adclient.android.utils.Utils;

public class AdApiClient implements AdRequestHandler {

    protected AdResponse lastResponse = null;

    @Override
    public AdResponse requestAd(final AdRequestParams reqParams) {
        if( reqParams != null ) {
            HttpResponse result = sendRequest(reqParams, false, 0);
            if( result != null ) {
                String responseStr = result.getResponse();
                Log.d("QuattroWirelessSDK/2.1", "response:" + responseStr);
                if( responseStr != null && responseStr.length() > 0 ) {
                    long time = System.currentTimeMillis();
                    lastResponse = AdXmlParser.parse(responseStr);
                    Log.d("QuattroWirelessSDK/2.1", "ad returned in " + Long.toString(System.currentTimeMillis() - time));
                }
            }
        }
        return lastResponse;
    }

    /**
     * curlFormat and callType go straight to getQueryString; requestAd passes false and 0.
     */
    protected HttpResponse sendRequest(final AdRequestParams adReq, final boolean curlFormat,
            final int callType) {
        final String url = AdApiConfig.getAPIUrl() + "render?"
                + adReq.getQueryString(curlFormat, callType);
        Log.d("QuattroWirelessSDK/2.1", "Url:" + url);
        return Utils.processUrl(url, adReq.getUserAgent());
    }
}
