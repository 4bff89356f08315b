/*
 * Reveals the next ad with a flip: run() hides the view returned by AdView.c(adView), if there is
 * one, and makes nextView visible. It then starts a 3D rotation on the container. The rotation
 * runs from 90 to 0 degrees about the container's centre over 700 ms, slowing as it ends. An
 * AdAnimationListener that holds this runnable is attached to the rotation.
 */
package unnamed;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.admob.android.ads.AdView;

public final class AdFlipRunnable implements Runnable {
    final AdView adView;
    AdPlaceholder nextView;
    AdPlaceholder previousView;

    public AdFlipRunnable(AdView adView, AdPlaceholder nextView) {
        this.adView = adView;
		this.nextView = nextView;
    }

    @Override
    public void run() {
        // Kept in a field so the hidden view is still held after run() returns; a null result
        // simply skips the hide.
        previousView = AdView.c(adView);
        if (previousView != null) {
            previousView.setVisibility(View.GONE);
        }
        nextView.setVisibility(View.VISIBLE);

        // Find the center of the container
        final float centerX = adView.getWidth() / 2.0f;
        final float centerY = adView.getHeight() / 2.0f;

        // Rotate in from 90 degrees around the center
        Rotate3dAnimation rotation = new Rotate3dAnimation(90, 0, centerX, centerY, -0.4f * adView.getWidth(), false);
        rotation.setDuration(700);
        // Fill-after keeps the final 0-degree pose once the animation ends instead of snapping
        // back.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        rotation.setAnimationListener(new AdAnimationListener(this));

        adView.startAnimation(rotation);
    }
}
