/*
 * Holds the action strings and numeric codes that BillingService exchanges with Play's billing
 * service, and maps those numbers to enums.
 */
package com.pritario.android.iab;

// Google Play's in-app billing protocol, version 2; the enums are in the protocol's order.
public class Consts {
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

		/**
		 * Maps a wire code by ordinal, so 4 gives RESULT_ITEM_UNAVAILABLE; codes outside 0 to 6
		 * throw ArrayIndexOutOfBoundsException.
		 */
		public static ResponseCode valueOf(int index) {
			return values()[index];
		}
	}

	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED;

		/**
		 * Same mapping; only 0 to 2 are valid.
		 */
		public static PurchaseState valueOf(int index) {
			return values()[index];
		}
	}

	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	public static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
	public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
}
