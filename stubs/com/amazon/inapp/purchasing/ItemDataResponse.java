// Stand-in for Amazon's In-App Purchasing API.
package com.amazon.inapp.purchasing;

import java.util.Map;

public class ItemDataResponse {
	private final Map<String, Item> itemData;

	ItemDataResponse(Map<String, Item> itemData) { this.itemData = itemData; }

	public Map<String, Item> getItemData() { return itemData; }
}
