// Stand-in for the Quattro Wireless SDK's image ad view, named only as a type.
package com.qwapi.adclient.android.view;

import android.content.Context;
import android.widget.ImageView;

public class AdImageView extends ImageView {
	public AdImageView(Context context) {
		super(context);
	}
}
