// Stand-in for Google's AdMob SDK: fetches no ad; after loadAd it shows a solid placeholder of its size.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AdView extends View {
	/** The requests loaded, for tests. */
	public final List<AdRequest> requests = new ArrayList<>();

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth(adSize.getWidth() < 0 ? getResources().getDisplayMetrics().widthPixels : Math.round(adSize.getWidth() * density));
		setMinimumHeight(Math.round(adSize.getHeight() * density));
	}

	public void loadAd(AdRequest request) {
		requests.add(request);
		setBackgroundColor(Color.rgb(0xff, 0xb3, 0x00));
	}
}
