// Stand-in for Facebook's SDK: a dialog error.
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
