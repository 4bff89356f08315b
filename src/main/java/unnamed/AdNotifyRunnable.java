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
		// Reports the click to the sink, with the activity read at run time.
		owner.adSink.onAdClick(owner.activity, ad);
	}
	
}
