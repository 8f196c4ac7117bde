// Stand-in for Google Play's billing interface, version 2, as AIDL makes it, for a local binder only.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {
	Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {
		public static IMarketBillingService asInterface(IBinder binder) {
			// Plain cast; AIDL's generated asInterface proxies remote binders instead.
			return (IMarketBillingService) binder;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
