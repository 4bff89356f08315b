package unnamed;

import com.qwapi.adclient.android.data.Ad;

class AdNotifyRunnable implements Runnable {
	final AdDispatcher owner;
	final Ad ad;
	
	AdNotifyRunnable(final AdDispatcher owner, final Ad ad) {
		this.owner = owner;
		this.ad = ad;
	}
	
	@Override
	public void run() {
		// Reports the ad to the sink (a click in a web ad comes this way), with the activity read at run time.
		owner.adSink.onAdReceived(owner.activity, ad);
	}
	
}
