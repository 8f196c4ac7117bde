// Stand-in for Amazon's In-App Purchasing API.
package com.amazon.inapp.purchasing;

public enum Offset {
	BEGINNING
}
