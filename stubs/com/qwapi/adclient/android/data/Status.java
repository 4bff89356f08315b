// Stand-in for the Quattro Wireless SDK's Status: the code of an ad server reply and its messages.
package com.qwapi.adclient.android.data;

import java.util.List;

public class Status {
	/** The code of a reply that carries ads. */
	public static final String SUCCESS = "success";
	/** The code of a reply that could not be read. */
	public static final String PARSE_ERROR = "parseError";

	public final String code;
	public final List<ErrorMessage> messages;

	public Status(String code, List<ErrorMessage> messages) {
		this.code = code;
		this.messages = messages;
	}

	public boolean isSuccessful() {
		return SUCCESS.equalsIgnoreCase(code);
	}
}
