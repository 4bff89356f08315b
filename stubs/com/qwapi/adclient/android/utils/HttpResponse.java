// Stand-in for the Quattro Wireless SDK's HttpResponse: the body of a server reply.
package com.qwapi.adclient.android.utils;

public class HttpResponse {
	private String response;

	public String getResponse() {
		return response;
	}
}
