// Stand-in for Google Play's billing service, version 2 (not rebuilt here). It answers by broadcasts
// to the app, as Play does: codes 0 RESULT_OK, 1 RESULT_USER_CANCELED,
// 4 RESULT_ITEM_UNAVAILABLE. Its buyer doesn't pay unless a test sets paying.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MarketBillingService extends IMarketBillingService.Stub {
	public static boolean paying;
	private final Context context;
	private final Map<String, Bundle> notified = new HashMap<>();
	private long lastId;

	public MarketBillingService(Context context) {
		this.context = context;
	}

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", 0);
		if (method.equals("CHECK_BILLING_SUPPORTED"))
			return response;
		long requestId = ++lastId;
		response.putLong("REQUEST_ID", requestId);
		int code = 0;
		Intent next = null;
		if (method.equals("REQUEST_PURCHASE")) {
			code = 4;
			if (!request.getString("ITEM_ID").isEmpty()) {
				response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW), PendingIntent.FLAG_IMMUTABLE));
				code = paying ? 0 : 1;
			}
			// The notification follows at once with no buy page shown, whereas Play sends it only
			// after the user completes the purchase.
			if (code == 0) {
				notified.put("n" + requestId, request);
				next = new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", "n" + requestId);
			}
		} else if (method.equals("GET_PURCHASE_INFORMATION")) {
			JSONArray orders = new JSONArray();
			for (String id : request.getStringArray("NOTIFY_IDS"))
				orders.put(new JSONObject(Map.of("notificationId", id, "productId", notified.get(id).getString("ITEM_ID"), "purchaseState", 0,
						"purchaseTime", System.currentTimeMillis(), "developerPayload", notified.get(id).getString("DEVELOPER_PAYLOAD"))));
			String data = new JSONObject(Map.of("nonce", request.getLong("NONCE"), "orders", orders)).toString();
			// Only inapp_signed_data is sent, without the inapp_signature extra that Play adds.
			next = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").putExtra("inapp_signed_data", data);
		}
		send(request, new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId).putExtra("response_code", code));
		if (next != null)
			send(request, next);
		return response;
	}

	private void send(Bundle request, Intent broadcast) {
		context.sendBroadcast(broadcast.setPackage(request.getString("PACKAGE_NAME")));
	}
}
