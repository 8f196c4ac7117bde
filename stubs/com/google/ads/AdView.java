// Stand-in for Google's AdMob SDK: after loadAd it shows a solid placeholder of its size.
package com.google.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AdView extends View {
	public final List<AdRequest> requests = new ArrayList<>();

	/**
	 * The ad unit ID is ignored; AdMob uses it to request ads.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		setMinimumWidth(adSize.width < 0 ? metrics.widthPixels : Math.round(adSize.width * metrics.density));
		setMinimumHeight(Math.round(adSize.height * metrics.density));
	}

	public void loadAd(AdRequest request) {
		requests.add(request);
		setBackgroundColor(0xffffb300); // amber
	}
}
