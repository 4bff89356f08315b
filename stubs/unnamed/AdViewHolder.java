// Stand-in for the old AdMob SDK's holder of the AdView an ad container is placed in.
package unnamed;

import com.admob.android.ads.AdView;

class AdViewHolder {
	AdView adView;
}
