/*
 * When run, reports the request and its params to the dispatcher's ad sink, with the dispatcher's
 * activity read at run time.
 */
package unnamed;

import com.qwapi.adclient.android.requestparams.AdRequestParams;

class AdRequestRunnable implements Runnable {
	final AdDispatcher owner;
	final AdRequestParams params;
	
	AdRequestRunnable(final AdDispatcher owner, final AdRequestParams params) { 
		this.owner = owner;
		this.params = params;
	}
	
	@Override
	public void run() { 
		owner.adSink.onAdRequested(owner.activity, params);
	}
}
