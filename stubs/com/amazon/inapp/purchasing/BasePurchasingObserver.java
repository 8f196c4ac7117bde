// Stand-in for Amazon's In-App Purchasing API.
package com.amazon.inapp.purchasing;

import android.content.Context;

/**
 * Unlike the real API, this stub has no onGetUserIdResponse callback.
 */
public abstract class BasePurchasingObserver {
	public BasePurchasingObserver(Context context) {}

	public void onSdkAvailable(boolean isSandboxMode) {}

	public void onItemDataResponse(ItemDataResponse response) {}

	public void onPurchaseResponse(PurchaseResponse response) {}

	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {}
}
