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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Google Play's billing service, version 2. Requests wait until the service is bound; the store
 * answers them later by broadcasts, which mReceiver hands on through ResponseHandler.
 */
public class BillingService implements ServiceConnection {
	private static final SecureRandom RANDOM = new SecureRandom();
	private IMarketBillingService mService;
	private Context mContext;
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
	private final HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Consts.ACTION_RESPONSE_CODE.equals(action)) {
				BillingRequest request = mSentRequests.remove(intent.getLongExtra(Consts.INAPP_REQUEST_ID, -1));
				if (request != null)
					request.responseCodeReceived(Consts.ResponseCode.valueOf(intent.getIntExtra(Consts.INAPP_RESPONSE_CODE, -1)));
			} else if (Consts.ACTION_NOTIFY.equals(action)) {
				BillingRequest request = new BillingRequest("GET_PURCHASE_INFORMATION");
				request.mRequest.putLong(Consts.BILLING_REQUEST_NONCE, RANDOM.nextLong());
				request.mRequest.putStringArray(Consts.BILLING_REQUEST_NOTIFY_IDS, new String[] { intent.getStringExtra(Consts.NOTIFICATION_ID) });
				request.runRequest();
			} else {
				purchaseStateChanged(intent.getStringExtra(Consts.INAPP_SIGNED_DATA));
			}
		}
	};

	class BillingRequest {
		final Bundle mRequest = new Bundle();

		BillingRequest(String method) {
			mRequest.putString(Consts.BILLING_REQUEST_METHOD, method);
			mRequest.putInt(Consts.BILLING_REQUEST_API_VERSION, 2);
			mRequest.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
		}

		/** Sends now when bound, else once connected; false when it can't. */
		boolean runRequest() {
			if (mService != null)
				return runIfConnected();
			mPendingRequests.add(this);
			Intent bind = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE);
			return mContext.bindService(bind, BillingService.this, Context.BIND_AUTO_CREATE);
		}

		boolean runIfConnected() {
			try {
				Bundle response = mService.sendBillingRequest(mRequest);
				if (response.containsKey(Consts.BILLING_RESPONSE_REQUEST_ID))
					mSentRequests.put(response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID), this);
				responseReceived(response);
				return true;
			} catch (RemoteException e) {
				Unity.Log("billing service died: " + e.getMessage());
				mService = null;
				return false;
			}
		}

		void responseReceived(Bundle response) {
		}

		void responseCodeReceived(Consts.ResponseCode responseCode) {
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;

		RequestPurchase(String productId, String itemType, String developerPayload) {
			super("REQUEST_PURCHASE");
			mProductId = productId;
			mRequest.putString(Consts.BILLING_REQUEST_ITEM_ID, productId);
			mRequest.putString(Consts.BILLING_REQUEST_ITEM_TYPE, itemType);
			mRequest.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, developerPayload);
		}

		@Override
		void responseReceived(Bundle response) {
			PendingIntent pendingIntent = response.getParcelable(Consts.BILLING_RESPONSE_PURCHASE_INTENT);
			if (pendingIntent != null)
				ResponseHandler.buyPageIntentResponse(pendingIntent, new Intent());
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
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
		context.registerReceiver(mReceiver, filter);
	}

	public boolean checkBillingSupported(final String itemType) {
		BillingRequest request = new BillingRequest("CHECK_BILLING_SUPPORTED") {
			@Override
			void responseReceived(Bundle response) {
				int responseCode = response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE, -1);
				ResponseHandler.checkBillingSupportedResponse(Consts.ResponseCode.valueOf(responseCode) == Consts.ResponseCode.RESULT_OK, itemType);
			}
		};
		request.mRequest.putString(Consts.BILLING_REQUEST_ITEM_TYPE, itemType);
		return request.runRequest();
	}

	public boolean requestPurchase(String productId, String itemType, String developerPayload) {
		return new RequestPurchase(productId, itemType, developerPayload).runRequest();
	}

	/** Hands on each order of signedData, then confirms their notifications. */
	private void purchaseStateChanged(String signedData) {
		try {
			JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
			ArrayList<String> notifyIds = new ArrayList<String>();
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				notifyIds.add(order.getString("notificationId"));
				ResponseHandler.purchaseResponse(Consts.PurchaseState.valueOf(order.getInt("purchaseState")),
						order.getString("productId"), order.getLong("purchaseTime"), order.optString("developerPayload"));
			}
			BillingRequest confirm = new BillingRequest("CONFIRM_NOTIFICATIONS");
			confirm.mRequest.putStringArray(Consts.BILLING_REQUEST_NOTIFY_IDS, notifyIds.toArray(new String[0]));
			confirm.runRequest();
		} catch (JSONException e) {
			Unity.Log("purchaseStateChanged: " + e.getMessage());
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = IMarketBillingService.Stub.asInterface(service);
		while (mService != null && !mPendingRequests.isEmpty())
			mPendingRequests.remove().runIfConnected();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}
}
