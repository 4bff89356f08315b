// Stand-in for the Quattro Wireless SDK's expandable ad view: an empty view that only keeps its
// QWAdView; no ad is ever served.
package com.qwapi.adclient.android.view;

import android.content.Context;
import android.view.View;

import com.qwapi.adclient.android.data.Ad;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import unnamed.AdDispatcher;

public class AdExpandableView extends View {
	private final WeakReference<QWAdView> qwAdViewRef;
	private boolean closed;

	public AdExpandableView(Context context, Ad ad, AdDispatcher dispatcher, QWAdView qwAdView, boolean expanded) {
		super(context);
		qwAdViewRef = new WeakReference<QWAdView>(qwAdView);
	}

	public static Reference a(AdExpandableView view) {
		return view.qwAdViewRef;
	}

	/** Marks the view as closed. */
	public static void a(AdExpandableView view, boolean closed) {
		view.closed = closed;
	}
}
