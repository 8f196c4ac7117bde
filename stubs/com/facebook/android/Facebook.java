// Stand-in for Facebook's SDK: sign-in and dialogs complete at once.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Facebook {
	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void authorize(Activity activity, DialogListener listener) {
		accessToken = appId + "|" + UUID.randomUUID();
		listener.onComplete(new Bundle());
	}

	/**
	 * Makes no network call and echoes the path and token as JSON, unlike the SDK's Graph API
	 * request.
	 */
	public String request(String graphPath, Bundle parameters, String method) throws JSONException {
		return new JSONObject().put("id", graphPath).put("access_token", accessToken).toString();
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Bundle values = new Bundle();
		if (!parameters.isEmpty())
			values.putString("id", UUID.randomUUID().toString());
		listener.onComplete(values);
	}
}
