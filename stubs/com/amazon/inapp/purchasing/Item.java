// Stand-in for Amazon's In-App Purchasing API.
package com.amazon.inapp.purchasing;

public class Item {
	private final String sku, price;

	Item(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getSku() { return sku; }

	public String getPrice() { return price; }
}
