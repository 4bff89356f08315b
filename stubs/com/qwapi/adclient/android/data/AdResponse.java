// Stand-in for the Quattro Wireless SDK's AdResponse: the ads, status and batch id of one reply.
package com.qwapi.adclient.android.data;

import java.util.ArrayList;
import java.util.List;

public class AdResponse {
	public final List<Ad> ads = new ArrayList<Ad>();
	public final Status status;
	public final String batchId;

	public AdResponse(Ad ad, Status status, String batchId) {
		if (ad != null) {
			ads.add(ad);
		}
		this.status = status;
		this.batchId = batchId;
	}

	public AdResponse(Ad ad, Status status) {
		this(ad, status, null);
	}

	/** A reply that could not be read: no ad, and a Status with code PARSE_ERROR holding the message. */
	public static AdResponse createParseErrorAdReseponse(String message) {
		final List<ErrorMessage> messages = new ArrayList<ErrorMessage>();
		messages.add(new ErrorMessage(0, message, null));
		return new AdResponse(null, new Status(Status.PARSE_ERROR, messages));
	}

	public void addAd(Ad ad) {
		ads.add(ad);
	}

	public Ad getAd(int index) {
		return ads.get(index);
	}
}
