/*
 * Swaps ad views once an ad animation has finished. When the animation ends, an AdFlipRunnable is
 * posted to the ad view's message queue, so the flip runs after this callback returns rather than
 * inside it. The start and repeat callbacks do nothing.
 */
package unnamed;

import android.view.animation.Animation;

import com.admob.android.ads.AdView;

public class AdAnimationEndListener implements Animation.AnimationListener {

	final AdView adView;
	final AdPlaceholder nextView;

	public AdAnimationEndListener(AdView adView, AdPlaceholder nextView) {
		this.adView = adView;
		this.nextView = nextView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		adView.post(new AdFlipRunnable(adView, nextView));
	}

}
