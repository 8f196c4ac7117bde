// Stand-in for Amazon's In-App Purchasing API.
package com.amazon.inapp.purchasing;

public class Receipt {
	private final String sku;

	Receipt(String sku) { this.sku = sku; }

	public String getSku() { return sku; }
}
