/*
 * Carries a dispatcher and an ad, so that a Runnable run later can report a click on that ad to
 * the dispatcher's sink.
 */
package unnamed;

import com.qwapi.adclient.android.data.Ad;

class AdClickRunnable implements Runnable {
	final AdDispatcher owner;
	final Ad ad;

	AdClickRunnable(final AdDispatcher owner, final Ad ad) {
		this.owner = owner;
		this.ad = ad;
	}

	/**
	 * owner.activity is read at run time. This reports the closed ad to the sink as a click.
	 */
	@Override
	public void run() {
		owner.adSink.onAdClicked(owner.activity, ad);
	}
}
