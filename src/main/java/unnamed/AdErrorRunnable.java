/*
 * Carries a failed request's params and status so that, when run, it reports the failure to the
 * dispatcher's ad sink with the dispatcher's current activity.
 */
package unnamed;

import com.qwapi.adclient.android.data.Status;
import com.qwapi.adclient.android.requestparams.AdRequestParams;

class AdErrorRunnable implements Runnable {
	final AdDispatcher owner;
	final AdRequestParams params;
	final Status status;

	AdErrorRunnable(final AdDispatcher owner, final AdRequestParams params, final Status status) {
		this.owner = owner;
		this.params = params;
		this.status = status;
	}
	
	@Override
	public void run() {
		owner.adSink.onAdFailed(owner.activity, params, status);
	}
}
