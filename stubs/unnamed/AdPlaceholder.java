// Stand-in for the old AdMob SDK's ad container: the view an ad is shown in. No ad is ever served.
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AdPlaceholder extends RelativeLayout {
	View adView;
	ImageView imageView;
	boolean flipping;

	public AdPlaceholder(Context context) {
		super(context);
	}

	/** Drops the views it holds. */
	void dispose() {
		removeAllViews();
		adView = null;
		imageView = null;
	}
}
