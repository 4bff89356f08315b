/*
 * Restores a placeholder to showing its image. The ad view is hidden, and the image view gets an
 * identity matrix and is shown. Null views are skipped, and the flipping flag is then cleared.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;

class ViewResetTask implements Runnable {

    final AdPlaceholder placeholder;

    ViewResetTask(AdPlaceholder placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public void run() {
        if (this.placeholder.adView != null) {
            this.placeholder.adView.setVisibility(View.INVISIBLE);
        }

        if (this.placeholder.imageView != null) {
            this.placeholder.imageView.setImageMatrix(new Matrix());
            this.placeholder.imageView.setVisibility(View.VISIBLE);
        }

        this.placeholder.flipping = false;
    }
}
