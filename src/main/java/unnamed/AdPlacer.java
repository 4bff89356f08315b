/*
 * Runnable that adds the given AdPlaceholder to the owner's ad view, then passes both to a static
 * AdView method chosen by action and animated: action 0 uses a when animated and b otherwise, and
 * any other action uses c.
 */
package unnamed;

import android.util.Log;

import com.admob.android.ads.AdView;

class AdPlacer implements Runnable
{
	final int action;
	final boolean animated;
	final AdPlaceholder adContainer;
	final AdViewHolder owner;

	AdPlacer(final AdViewHolder owner, final AdPlaceholder adContainer, final int action, final boolean animated)
	{
		this.owner = owner;
		this.adContainer = adContainer;
		this.action = action;
		this.animated = animated;
	}

	public void run()
	{
		try
		{
			owner.adView.addView(adContainer);
			if (action == 0)
			{
				if (animated)
					AdView.a(owner.adView, adContainer);
				else
					AdView.b(owner.adView, adContainer);
			}
			else
				AdView.c(owner.adView, adContainer);
		}
		catch (Exception e)
		{
			Log.e("AdMob SDK", "Unhandled exception placing AdContainer into AdView.", e);
		}
		finally
		{
			// In finally, so this runs even after a failure has been logged.
			AdView.a(owner.adView, false);
		}
	}
}
