// Stand-in for Google's AdMob SDK (the ad network is not rebuilt here): sizes in dp; -1 is full width.
package com.google.ads;

public class AdSize {
	/**
	 * Smart banner height is fixed; AdMob's varies.
	 */
	public static final AdSize BANNER = new AdSize(320, 50), IAB_MRECT = new AdSize(300, 250), IAB_BANNER = new AdSize(468, 60),
			IAB_LEADERBOARD = new AdSize(728, 90), SMART_BANNER = new AdSize(-1, 50);
	final int width, height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
