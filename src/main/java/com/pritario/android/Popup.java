/*
 * Shows a two-button alert and reports the answer through unity.Call as popup_Ok or popup_Cancel,
 * carrying the caller's event tag so one Unity handler can tell popups apart.
 */
package com.pritario.android;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class Popup {
	public Popup(final UnityIntegration unity, final String eventTag, final String message, final String okButton, final String cancelButton)
	{
		// The constructor returns at once; the dialog appears later, on the UI thread.
		unity.activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(unity.activity)
					.setMessage(message)
					.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							unity.Call("popup_Ok", eventTag);
						}
					})
					.setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							unity.Call("popup_Cancel", eventTag);
						}
					})
					.show();
			}
		});
	}
}
