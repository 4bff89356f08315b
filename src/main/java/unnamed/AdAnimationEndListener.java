package unnamed;

import android.view.animation.Animation;

import com.admob.android.ads.AdView;

public class AdAnimationEndListener implements Animation.AnimationListener {

	final AdView adView;
	final AdPlaceholder callback;

	public AdAnimationEndListener(AdView adView, AdPlaceholder callback) {
		this.adView = adView;
		this.callback = callback;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Posting defers the flip to the view's message queue instead of running it inside the
		// animation callback.
		adView.post(new AdFlipRunnable(adView, callback));
	}

}
