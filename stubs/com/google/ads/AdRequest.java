// Stand-in for Google's AdMob SDK: a request for an ad.
package com.google.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {
	public final Set<String> testDevices = new LinkedHashSet<>();

	public void addTestDevice(String testDevice) {
		testDevices.add(testDevice);
	}
}
