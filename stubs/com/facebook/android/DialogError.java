// Stand-in for Facebook's Android SDK: an error a dialog reports.
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
