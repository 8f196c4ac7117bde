// Stand-in for Amazon's In-App Purchasing API, answering on the main thread. Its catalogue is the SDK
// tester's file (sku -> itemType, price, ...) named by amazon.sdktester. Its buyer pays only if a test says.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class PurchasingManager {
	public static boolean paying;
	private static final Set<Receipt> receipts = new LinkedHashSet<>();
	private static BasePurchasingObserver observer;

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		answer(() -> observer.onSdkAvailable(true));
	}

	public static void initiateItemDataRequest(Set<String> skus) {
		JSONObject catalogue = catalogue();
		Map<String, Item> items = new LinkedHashMap<>();
		for (String sku : skus)
			if (catalogue.has(sku))
				items.put(sku, new Item(sku, catalogue.optJSONObject(sku).optString("price")));
		answer(() -> observer.onItemDataResponse(new ItemDataResponse(items)));
	}

	public static void initiatePurchaseRequest(String sku) {
		boolean sold = catalogue().has(sku);
		Receipt receipt = sold && paying ? new Receipt(sku) : null;
		if (receipt != null)
			receipts.add(receipt);
		PurchaseRequestStatus status = receipt != null ? PurchaseRequestStatus.SUCCESSFUL : sold ? PurchaseRequestStatus.FAILED : PurchaseRequestStatus.INVALID_SKU;
		answer(() -> observer.onPurchaseResponse(new PurchaseResponse(status, receipt)));
	}

	/**
	 * Ignores offset and returns every receipt recorded so far, whereas Amazon's API returns
	 * updates from the given offset.
	 */
	public static void initiatePurchaseUpdatesRequest(Offset offset) {
		Set<Receipt> paid = new LinkedHashSet<>(receipts);
		answer(() -> observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(paid)));
	}

	private static void answer(Runnable call) {
		new Handler(Looper.getMainLooper()).post(call);
	}

	private static JSONObject catalogue() {
		try {
			return new JSONObject(Files.readString(Path.of(System.getProperty("amazon.sdktester"))));
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
