/*
 * Callbacks for an ad view's request, receipt, failure and click. AdMobListener implements them.
 */
package unnamed;

import com.admob.android.ads.AdView;

public interface AdMobViewListener
{
	public abstract void onAdRequested();
	public abstract void onAdReceived(AdView adView);
	public abstract void onAdFailed(AdView adView);
	public abstract void onAdClicked(AdView adView);
}
