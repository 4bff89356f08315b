// Stand-in for the Quattro Wireless SDK's Ad: holds what AdXmlParser reads from an ad server reply.
package com.qwapi.adclient.android.data;

import java.util.List;

public class Ad {
	public String id;
	public boolean bot;
	public String clickUrl;
	public String adType;
	public String expiry;
	public int impressions;
	public Text text;
	public Image image;
	public Data data;
	public String actionText;
	public List trackingPixels;
	public boolean externallyHosted;

	public String getId() {
		return id;
	}

	public String getAdType() {
		return adType;
	}

	public int getImpressions() {
		return impressions;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setBot(boolean bot) {
		this.bot = bot;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public void setImpressionCount(int impressions) {
		this.impressions = impressions;
	}

	public void setText(Text text) {
		this.text = text;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public void setActionText(String actionText) {
		this.actionText = actionText;
	}

	public void setTrackingPixels(List trackingPixels) {
		this.trackingPixels = trackingPixels;
	}

	public void setExternallyHosted(boolean externallyHosted) {
		this.externallyHosted = externallyHosted;
	}
}
