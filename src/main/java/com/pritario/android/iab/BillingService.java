/*
 * Sends billing requests to Google Play and turns the replies into ResponseHandler calls.
 * runRequest either sends a BillingRequest to the bound service or queues it and binds;
 * onServiceConnected then sends the queue in order. A direct reply goes to the request's
 * responseReceived. Later results reach onReceive, which matches purchases by the request id saved
 * in mSentRequests. setContext must come first, because requests read the package name from
 * mContext and broadcasts arrive only once the receiver is registered.
 */
package com.pritario.android.iab;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.pritario.android.Unity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Google Play's billing, version 2: requests wait until the service is bound; its answers come as broadcasts.
 */
public class BillingService extends BroadcastReceiver implements ServiceConnection {
	/**
	 * Null until bound, and again after a disconnect or a RemoteException; runRequest treats null
	 * as a reason to queue and bind.
	 */
	private IMarketBillingService mService;
	private Context mContext;
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
	/**
	 * Purchases sent, keyed by Play's REQUEST_ID, wait here until their RESPONSE_CODE broadcast
	 * removes them.
	 */
	private final HashMap<Long, RequestPurchase> mSentRequests = new HashMap<Long, RequestPurchase>();

	class BillingRequest {
		final Bundle mRequest = new Bundle();

		BillingRequest(String method) {
			mRequest.putString("BILLING_REQUEST", method);
			mRequest.putInt("API_VERSION", 2);
			mRequest.putString("PACKAGE_NAME", mContext.getPackageName());
		}

		/**
		 * True means the request was sent, or that bindService accepted the bind; in that case the
		 * request runs later from onServiceConnected, and its outcome is not reflected here.
		 */
		boolean runRequest() {
			if (mService == null) {
				mPendingRequests.add(this);
				Intent bind = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage("com.android.vending");
				return mContext.bindService(bind, BillingService.this, Context.BIND_AUTO_CREATE);
			}
			try {
				responseReceived(mService.sendBillingRequest(mRequest));
				return true;
			} catch (RemoteException e) {
				mService = null;
				return false;
			}
		}

		void responseReceived(Bundle response) {
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;

		RequestPurchase(String productId, String itemType, String developerPayload) {
			super("REQUEST_PURCHASE");
			mProductId = productId;
			mRequest.putString("ITEM_ID", productId);
			mRequest.putString("ITEM_TYPE", itemType);
			mRequest.putString("DEVELOPER_PAYLOAD", developerPayload);
		}

		@Override
		void responseReceived(Bundle response) {
			mSentRequests.put(response.getLong("REQUEST_ID"), this);
			PendingIntent pendingIntent = response.getParcelable("PURCHASE_INTENT");
			if (pendingIntent != null)
				ResponseHandler.buyPageIntentResponse(pendingIntent, new Intent());
		}
	}

	/** Not sent by this plug-in; PurchaseObserver's callback names it. */
	public class RestoreTransactions {
	}

	public void setContext(Context context) {
		mContext = context;
		IntentFilter filter = new IntentFilter(Consts.ACTION_RESPONSE_CODE);
		filter.addAction(Consts.ACTION_NOTIFY);
		filter.addAction(Consts.ACTION_PURCHASE_STATE_CHANGED);
		context.registerReceiver(this, filter);
	}

	public boolean checkBillingSupported(final String itemType) {
		BillingRequest request = new BillingRequest("CHECK_BILLING_SUPPORTED") {
			@Override
			void responseReceived(Bundle response) {
				// A missing RESPONSE_CODE reads as -1, which is never RESULT_OK's ordinal 0, so it
				// counts as unsupported.
				boolean supported = response.getInt("RESPONSE_CODE", -1) == Consts.ResponseCode.RESULT_OK.ordinal();
				ResponseHandler.checkBillingSupportedResponse(supported, itemType);
			}
		};
		request.mRequest.putString("ITEM_TYPE", itemType);
		return request.runRequest();
	}

	public boolean requestPurchase(String productId, String itemType, String developerPayload) {
		return new RequestPurchase(productId, itemType, developerPayload).runRequest();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Consts.ACTION_RESPONSE_CODE.equals(intent.getAction())) {
			// remove lets each id be answered once; unknown ids, including -1 for a missing extra,
			// are ignored.
			RequestPurchase request = mSentRequests.remove(intent.getLongExtra("request_id", -1));
			// A missing response_code counts as RESULT_ERROR; a code beyond the enum throws
			// ArrayIndexOutOfBoundsException.
			if (request != null)
				ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.valueOf(intent.getIntExtra("response_code", Consts.ResponseCode.RESULT_ERROR.ordinal())));
		} else if (Consts.ACTION_NOTIFY.equals(intent.getAction())) {
			// IN_APP_NOTIFY carries only an id, so the order details are fetched with
			// GET_PURCHASE_INFORMATION and come back as PURCHASE_STATE_CHANGED.
			BillingRequest request = new BillingRequest("GET_PURCHASE_INFORMATION");
			request.mRequest.putLong("NONCE", new SecureRandom().nextLong());
			request.mRequest.putStringArray("NOTIFY_IDS", new String[] { intent.getStringExtra("notification_id") });
			request.runRequest();
		} else {
			purchaseStateChanged(intent.getStringExtra("inapp_signed_data"));
		}
	}

	/**
	 * Reports every order in turn, then confirms all their notification ids in one
	 * CONFIRM_NOTIFICATIONS request. A JSON error in any order is logged and skips the
	 * confirmation, though the orders before it were already reported.
	 */
	private void purchaseStateChanged(String signedData) {
		try {
			JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
			String[] notifyIds = new String[orders.length()];
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				notifyIds[i] = order.getString("notificationId");
				// A purchaseState outside 0 to 2 throws ArrayIndexOutOfBoundsException, which the
				// JSONException handler does not catch; a missing developerPayload gives an empty
				// string through optString.
				ResponseHandler.purchaseResponse(Consts.PurchaseState.valueOf(order.getInt("purchaseState")),
						order.getString("productId"), order.getLong("purchaseTime"), order.optString("developerPayload"));
			}
			BillingRequest confirm = new BillingRequest("CONFIRM_NOTIFICATIONS");
			confirm.mRequest.putStringArray("NOTIFY_IDS", notifyIds);
			confirm.runRequest();
		} catch (JSONException e) {
			Unity.Log("purchaseStateChanged: " + e.getMessage());
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = IMarketBillingService.Stub.asInterface(service);
		// A failed send clears mService and ends the loop; the remaining requests stay queued
		// until a later request binds again.
		while (mService != null && !mPendingRequests.isEmpty())
			mPendingRequests.remove().runRequest();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}
}
