// Stand-in for Google's AdMob SDK: fetches no ad; after loadAd it shows a solid placeholder of its size.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AdView extends View {
	public final List<AdRequest> requests = new ArrayList<>();

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth(adSize.width < 0 ? getResources().getDisplayMetrics().widthPixels : Math.round(adSize.width * density));
		setMinimumHeight(Math.round(adSize.height * density));
	}

	public void loadAd(AdRequest request) {
		requests.add(request);
		setBackgroundColor(Color.rgb(0xff, 0xb3, 0x00));
	}
}
