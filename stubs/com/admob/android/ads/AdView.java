// Stand-in for the old AdMob SDK's AdView (inflated from the ad layout): no ad is ever served;
// each ad request reports AdMobViewListener.onAdFailed to the listener.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.AdMobViewListener;
import unnamed.AdPlaceholder;

public class AdView extends RelativeLayout {
	private AdMobViewListener listener;
	private AdPlaceholder current;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the listener and makes the first request, which brings no ad. */
	public void a(AdMobViewListener listener) {
		this.listener = listener;
		a();
	}

	/** Requests a fresh ad: none comes. */
	public void a() {
		if (listener != null) {
			listener.onAdFailed(this);
		}
	}

	/** Shows the placeholder, animated. */
	public static void a(AdView adView, AdPlaceholder placeholder) {
		adView.current = placeholder;
	}

	/** Shows the placeholder at once. */
	public static void b(AdView adView, AdPlaceholder placeholder) {
		adView.current = placeholder;
	}

	/** Makes the placeholder the current one. */
	public static void c(AdView adView, AdPlaceholder placeholder) {
		adView.current = placeholder;
	}

	/** The placeholder shown now, or null. */
	public static AdPlaceholder c(AdView adView) {
		return adView.current;
	}

	/** Marks a request as running or done; the stand-in keeps no requests. */
	public static void a(AdView adView, boolean requesting) {
	}

	public static int f(AdView adView) {
		return adView.getVisibility();
	}

	/** The refresh interval in ms: the stand-in never refreshes by itself. */
	public static int g(AdView adView) {
		return 0;
	}
}
