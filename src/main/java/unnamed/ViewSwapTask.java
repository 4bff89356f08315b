package unnamed;

import android.view.View;

/**
 * Hides the image view and shows the ad view.
 */
class ViewSwapTask implements Runnable {

    /**
     * The placeholder whose imageView and adView fields are read on each run.
     */
    final AdPlaceholder placeholder;

    ViewSwapTask(AdPlaceholder placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * Each view is skipped when null; unlike ViewResetTask, this leaves the flipping flag
     * unchanged.
     */
    @Override
    public void run() {
        if (this.placeholder.imageView != null) {
            this.placeholder.imageView.setVisibility(View.INVISIBLE);
        }

        if (this.placeholder.adView != null) {
            this.placeholder.adView.setVisibility(View.VISIBLE);
        }
    }
}
