// Stand-in for the Quattro Wireless SDK's AdWebView: an empty view; no ad is ever served.
package com.qwapi.adclient.android.view;

import android.content.Context;
import android.view.View;

import com.qwapi.adclient.android.data.Ad;

import unnamed.AdDispatcher;

public class AdWebView extends View {
	public AdWebView(Context context, Ad ad, AdDispatcher dispatcher, QWAdView qwAdView) {
		super(context);
	}
}
