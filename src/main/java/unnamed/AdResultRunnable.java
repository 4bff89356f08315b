/*
 * Holds a request's params and the resulting ad; when run, passes both to the dispatcher's ad sink
 * together with the activity read at that moment.
 */
package unnamed;

import com.qwapi.adclient.android.data.Ad;
import com.qwapi.adclient.android.requestparams.AdRequestParams;

class AdResultRunnable implements Runnable {
	final AdDispatcher owner;
	final AdRequestParams params;
	final Ad ad;
	
	AdResultRunnable(final AdDispatcher owner, final AdRequestParams params, final Ad ad) {
		this.owner = owner;
		this.params = params;
		this.ad = ad;
	}
	
	@Override
	public void run() {
		owner.adSink.onAdResult(owner.activity, params, ad);
	}
	
}
