/*
 * Links Unity to Amazon's in-app purchasing: requests go out through PurchasingManager, and the
 * overridden callbacks pass the answers to unity.Call. Building the handler registers it as the
 * observer, so it must exist before any request.
 */
package com.pritario.android.iap;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.pritario.android.Unity;
import com.pritario.android.UnityIntegration;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class IAPHandler extends BasePurchasingObserver {
	UnityIntegration unity;
	
	public IAPHandler(UnityIntegration unity)
	{
		super(unity.activity);
		this.unity = unity;
		PurchasingManager.registerObserver(this);
	}
	
	public void RequestProductList(String key)
	{
		// Splits the ';'-separated SKUs into an ordered set, so duplicates are requested once; an
		// empty key sends one empty SKU.
		PurchasingManager.initiateItemDataRequest(new LinkedHashSet<String>(Arrays.asList(key.split(";"))));
	}
	
	public void PurchaseProduct(String key, int position)
	{
		// position is only logged.
		Unity.Log("Purchase product: " + key + " position " + position);
		PurchasingManager.initiatePurchaseRequest(key);
	}
	
	public void RestorePurchases()
	{
		PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
	}
	
	@Override
	public void onSdkAvailable(boolean isSandboxMode)
	{
		// Reported as supported in sandbox mode too.
		unity.Call("storeSupported", "1");
	}
	
	@Override
	public void onItemDataResponse(ItemDataResponse response)
	{
		// "sku;price;sku;price..." for the items the store has
		StringBuilder list = new StringBuilder();
		for (Item item : response.getItemData().values())
			list.append(list.length() > 0 ? ";" : "").append(item.getSku()).append(';').append(item.getPrice());
		unity.Call("productList", list.toString());
	}
	
	@Override
	public void onPurchaseResponse(PurchaseResponse response)
	{
		if (response.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)
			unity.Call("purchaseSuccess", response.getReceipt().getSku() + ";1");
		else
			unity.Call("purchaseFailed", response.getPurchaseRequestStatus().name());
	}
	
	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response)
	{
		for (Receipt receipt : response.getReceipts())
			unity.Call("purchaseRestored", receipt.getSku());
	}
}
