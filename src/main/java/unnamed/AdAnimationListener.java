/*
 * Finishes an ad view swap when its animation ends: the holder's previous view, if there is one,
 * is removed from the ad view and disposed, and then the next view is passed to AdView.c together
 * with the ad view.
 */
package unnamed;

import android.view.animation.Animation;

import com.admob.android.ads.AdView;

class AdAnimationListener implements Animation.AnimationListener
{
	final AdFlipRunnable holder;

	AdAnimationListener(final AdFlipRunnable holder)
	{
		this.holder = holder;
	}

	public void onAnimationEnd(final Animation animation)
	{
		if (holder.previousView != null)
		{
			holder.adView.removeView(holder.previousView);
			holder.previousView.dispose();
		}
		AdView.c(holder.adView, holder.nextView);
	}

	public void onAnimationRepeat(final Animation animation)
	{
	}

	public void onAnimationStart(final Animation animation)
	{
	}
}
