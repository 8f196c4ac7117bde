/*
 * Connects the billing service to Unity: the constructor builds a PurchaseObserver whose callbacks
 * translate billing results into Unity messages, binds a BillingService to the activity, registers
 * the observer and checks in-app support. PurchaseProduct then sends purchase requests, and the
 * outcome returns asynchronously through the observer. Setup errors are caught and logged, not
 * thrown.
 */
package com.pritario.android.iab;

import com.pritario.android.Unity;
import com.pritario.android.UnityIntegration;

public class IABHandler {
	UnityIntegration unity;
	private BillingService billingService;
	private PurchaseObserver purchaseObserver;
	
	public IABHandler(UnityIntegration unity,String key1,String key2){
		this.unity = unity;
		Unity.Log("IAB_Init");
		try{
			purchaseObserver = new PurchaseObserver(this.unity.activity) {
		
			@Override
			public void onBillingSupported(boolean supported,String supportedType) {
				Unity.Log("PurchaseObserver.onBillingSupported " + supported);
					// A null or 'inapp' type drives storeSupported with '1' or '0'; other types
					// are only logged.
					if (supportedType == null || supportedType.equals("inapp")) 
					{
						if (supported) 
						{
							IABHandler.this.unity.Call("storeSupported", "1");
						} 
						else 
						{
							IABHandler.this.unity.Call("storeSupported", "0");
						}
					} 
					else 
					{
						if (supportedType.equals("subs")) 
							Unity.Log("ITEM_TYPE_SUBSCRIPTION");
						else 
							Unity.Log("Subscription not supported");
					}
				}
			
			 @Override
			 public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			     int quantity, long purchaseTime, String developerPayload)
			  {
                                Unity.Log("PurchaseObserver.onPurchaseStateChange item: " + itemId + " " + purchaseState);
				if (purchaseState == Consts.PurchaseState.PURCHASED) {
					// Payload is id and quantity joined by ';', e.g. item 'coins' with quantity 2
					// gives 'coins;2'.
					IABHandler.this.unity.Call("purchaseSuccess", itemId+";"+ quantity);
				}
				else if(purchaseState == Consts.PurchaseState.CANCELED){
					IABHandler.this.unity.Call("purchaseCancelled", "Cancelled");
				}
				else if(purchaseState == Consts.PurchaseState.REFUNDED){
					// A refund is reported to Unity the same way as a cancellation.
					IABHandler.this.unity.Call("purchaseCancelled", "Cancelled");
				}
			  }
			
			 @Override
			 public void onRequestPurchaseResponse(BillingService.RequestPurchase request,Consts.ResponseCode responseCode) 
			 {
				Unity.Log("onRequestPurchaseResponse " + request.mProductId + ": " + responseCode);
				if (responseCode == Consts.ResponseCode.RESULT_OK) 
				{
					// Success is not reported here; purchaseSuccess only comes later through
					// onPurchaseStateChange.
					Unity.Log("purchase was successfully sent to server");
				} 
				else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) 
				{
					Unity.Log("user canceled purchase");
					IABHandler.this.unity.Call("purchaseCancelled","User cancelled");
				} 
				else 
				{
					Unity.Log("purchase failed");
					IABHandler.this.unity.Call("purchaseFailed","Purchase failed");
				}
			 }
				
			@Override
			public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode  responseCode ) {
				Unity.Log("PurchaseObserver.onRestoreTransactionsResponse");
			}
			
		};
	
			this.billingService = new BillingService();
			this.billingService.setContext(this.unity.activity);
			ResponseHandler.register(purchaseObserver);
			// A false return only logs; storeSupported is sent only from onBillingSupported.
			if (!billingService.checkBillingSupported ("inapp")){
				Unity.Log("Can't connect");
			}
		  }
		catch(Exception e)
		{
			Unity.Log("InitError:"+ e.getMessage());
		}
	}
	
	public void PurchaseProduct(String key,int quantity) 
	{
		Unity.Log("Purchase product: "+key+" x"+ quantity);
		try{
			// Always requests the 'inapp' type with an empty developer payload; quantity is only
			// logged and not passed on.
			if (!billingService.requestPurchase(key, "inapp", "")){
				 Unity.Log("Purchase failed");
			}
		}
		catch(Exception e)
		{
			Unity.Log("PurchaseProduct Error:"+ e.getMessage());
		}
	}
}
