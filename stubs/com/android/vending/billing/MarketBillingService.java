// Stand-in for Google Play's billing service, version 2 (not rebuilt here). It answers by
// broadcasts to the app, as Play does. Its buyer doesn't pay unless a test sets paying.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MarketBillingService extends IMarketBillingService.Stub {
	public static boolean paying;
	private final Context context;
	private final Map<String, Bundle> notified = new HashMap<String, Bundle>();
	private long lastId;

	public MarketBillingService(Context context) {
		this.context = context;
	}

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		Bundle response = new Bundle();
		if (method.equals("CHECK_BILLING_SUPPORTED")) {
			response.putInt("RESPONSE_CODE", "inapp".equals(request.getString("ITEM_TYPE")) ? 0 : 3); // RESULT_BILLING_UNAVAILABLE
			return response;
		}
		long requestId = ++lastId;
		int code = 0; // RESULT_OK
		Intent next = null; // what the store says after the response code
		if (method.equals("REQUEST_PURCHASE")) {
			code = 4; // RESULT_ITEM_UNAVAILABLE
			if (!request.getString("ITEM_ID").isEmpty()) {
				response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW), PendingIntent.FLAG_IMMUTABLE));
				code = paying ? 0 : 1; // RESULT_USER_CANCELED
			}
			if (code == 0) {
				notified.put("n" + requestId, request);
				next = new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", "n" + requestId);
			}
		} else if (method.equals("GET_PURCHASE_INFORMATION")) {
			try {
				JSONArray orders = new JSONArray();
				for (String id : request.getStringArray("NOTIFY_IDS"))
					orders.put(new JSONObject().put("notificationId", id).put("productId", notified.get(id).getString("ITEM_ID"))
							.put("purchaseState", 0).put("purchaseTime", System.currentTimeMillis())
							.put("developerPayload", notified.get(id).getString("DEVELOPER_PAYLOAD")));
				JSONObject data = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", orders);
				next = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").putExtra("inapp_signed_data", data.toString());
			} catch (Exception e) {
				code = 5; // RESULT_DEVELOPER_ERROR: a notification it didn't send
			}
		} else {
			notified.keySet().removeAll(Arrays.asList(request.getStringArray("NOTIFY_IDS"))); // CONFIRM_NOTIFICATIONS
		}
		send(request, new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId).putExtra("response_code", code));
		if (next != null)
			send(request, next);
		response.putInt("RESPONSE_CODE", 0);
		response.putLong("REQUEST_ID", requestId);
		return response;
	}

	private void send(Bundle request, Intent broadcast) {
		context.sendBroadcast(broadcast.setPackage(request.getString("PACKAGE_NAME")));
	}
}
