// Stand-in for Amazon's In-App Purchasing API (see PurchasingManager).
package com.amazon.inapp.purchasing;

public enum Offset {
	BEGINNING
}
