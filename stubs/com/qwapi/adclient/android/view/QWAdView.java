// Stand-in for the Quattro Wireless SDK's QWAdView: no ad is ever served; each ad request reports
// QWAdListener.onAdFailed to the listener given to the constructor.
package com.qwapi.adclient.android.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.qwapi.adclient.android.data.Ad;
import com.qwapi.adclient.android.data.AdResponse;
import com.qwapi.adclient.android.data.ErrorMessage;
import com.qwapi.adclient.android.data.Status;
import com.qwapi.adclient.android.requestparams.AnimationType;
import com.qwapi.adclient.android.requestparams.DisplayMode;
import com.qwapi.adclient.android.requestparams.MediaType;
import com.qwapi.adclient.android.requestparams.Placement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdDispatcher;
import unnamed.QWAdListener;

public class QWAdView extends RelativeLayout {
	private final QWAdListener listener;
	private final AdDispatcher dispatcher;
	private Ad nextAd;

	/** Makes the first request, which brings no ad. */
	public QWAdView(Context context, String applicationId, String publisherId, MediaType mediaType, Placement placement,
			DisplayMode displayMode, int refreshInterval, AnimationType animationType, QWAdListener listener, boolean runOnUi) {
		super(context);
		this.listener = listener;
		this.dispatcher = new AdDispatcher(context instanceof Activity ? (Activity) context : null, listener, runOnUi);
		d();
	}

	/** Turns a setting on or off; the stand-in has none. */
	public void a(boolean on) {
	}

	/** Requests a fresh ad: none comes. */
	public void d() {
		if (listener != null) {
			listener.onAdFailed(getContext(), null, new Status("noAd", new ArrayList<ErrorMessage>()));
		}
	}

	/** Shows the given view in place of the current one; null leaves the view empty. */
	public void a(View view) {
		removeAllViews();
		if (view != null) {
			addView(view);
		}
	}

	/** Refreshes the view: nothing to show. */
	public static void a(QWAdView view) {
	}

	public static void a(QWAdView view, Ad ad) {
		view.nextAd = ad;
	}

	/** The ad to show next, or null. */
	public static Ad b(QWAdView view) {
		return view.nextAd;
	}

	public static AdDispatcher c(QWAdView view) {
		return view.dispatcher;
	}

	/** The responses kept in batch mode: null, as batch mode is off. */
	public List<AdResponse> e() {
		return null;
	}

	public void g() {
	}

	public void m() {
	}

	public void o() {
	}

	public void p() {
	}

	/** The link colour of web ads, as "r,g,b". */
	public String q() {
		return "0,0,0";
	}
}
