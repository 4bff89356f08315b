// Stand-in for the Quattro Wireless SDK's ErrorMessage: one message of a reply's status.
package com.qwapi.adclient.android.data;

public class ErrorMessage {
	public final int code;
	public final String description;
	public final String content;

	public ErrorMessage(int code, String description, String content) {
		this.code = code;
		this.description = description;
		this.content = content;
	}
}
