/*
 * Routes BillingService's results to the one PurchaseObserver registered here. It is held
 * statically, so any BillingService instance reaches it. register must run before billing answers
 * arrive, or each forwarder throws NullPointerException; a second register replaces the first.
 */
package com.pritario.android.iab;

import android.app.PendingIntent;
import android.content.Intent;

public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	public static void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	static void checkBillingSupportedResponse(boolean supported, String itemType) {
		sPurchaseObserver.onBillingSupported(supported, itemType);
	}

	static void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent) {
		sPurchaseObserver.startBuyPageActivity(pendingIntent, intent);
	}

	static void responseCodeReceived(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
		sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
	}

	static void purchaseResponse(Consts.PurchaseState purchaseState, String productId, long purchaseTime, String developerPayload) {
		// Each order is reported with a quantity of 1.
		sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, 1, purchaseTime, developerPayload);
	}
}
