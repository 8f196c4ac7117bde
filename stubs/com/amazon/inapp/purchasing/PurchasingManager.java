// Stand-in for Amazon's In-App Purchasing API: the store is not rebuilt here. It answers the observer
// on the main thread. Its catalogue is the SDK tester's JSON file (sku -> itemType, price, title,
// description) that the system property amazon.sdktester names. Its buyer doesn't pay unless a test
// sets paying.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class PurchasingManager {
	public static boolean paying;
	private static final Set<Receipt> receipts = new LinkedHashSet<>();
	private static BasePurchasingObserver observer;
	private static int lastRequestId;

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		answer(() -> observer.onSdkAvailable(true));
	}

	public static String initiateItemDataRequest(Set<String> skus) {
		JSONObject catalogue = catalogue();
		Map<String, Item> items = new LinkedHashMap<>();
		for (String sku : skus)
			if (catalogue.has(sku))
				items.put(sku, new Item(sku, catalogue.optJSONObject(sku).optString("price")));
		return answer(() -> observer.onItemDataResponse(new ItemDataResponse(items)));
	}

	public static String initiatePurchaseRequest(String sku) {
		PurchaseResponse.PurchaseRequestStatus status = !catalogue().has(sku) ? PurchaseResponse.PurchaseRequestStatus.INVALID_SKU
				: paying ? PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL : PurchaseResponse.PurchaseRequestStatus.FAILED;
		Receipt receipt = status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL ? new Receipt(sku) : null;
		if (receipt != null)
			receipts.add(receipt);
		return answer(() -> observer.onPurchaseResponse(new PurchaseResponse(status, receipt)));
	}

	public static String initiatePurchaseUpdatesRequest(Offset offset) {
		Set<Receipt> paid = new LinkedHashSet<>(receipts);
		return answer(() -> observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(paid)));
	}

	private static String answer(Runnable call) {
		new Handler(Looper.getMainLooper()).post(call);
		return String.valueOf(++lastRequestId);
	}

	private static JSONObject catalogue() {
		try {
			return new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("amazon.sdktester")))));
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
