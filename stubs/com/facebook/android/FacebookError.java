// Stand-in for Facebook's Android SDK: an error the Graph service reports.
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
