// Stand-in for Amazon's In-App Purchasing API.
package com.amazon.inapp.purchasing;

import java.util.Set;

public class PurchaseUpdatesResponse {
	private final Set<Receipt> receipts;

	PurchaseUpdatesResponse(Set<Receipt> receipts) { this.receipts = receipts; }

	public Set<Receipt> getReceipts() { return receipts; }
}
