// Stand-in for Amazon's In-App Purchasing API.
package com.amazon.inapp.purchasing;

public class PurchaseResponse {
	/**
	 * Lacks the real API's ALREADY_ENTITLED status.
	 */
	public enum PurchaseRequestStatus { SUCCESSFUL, FAILED, INVALID_SKU }

	private final PurchaseRequestStatus status;
	private final Receipt receipt;

	PurchaseResponse(PurchaseRequestStatus status, Receipt receipt) {
		this.status = status;
		this.receipt = receipt;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() { return status; }

	public Receipt getReceipt() { return receipt; }
}
