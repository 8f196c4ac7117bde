/*
 * Places a banner ad over the Unity activity and loads, reloads, shows or hides it, always on the
 * UI thread. Every load shares one AdRequest, so SetTestDevices must come before the loads it
 * should affect. CreateAd must run before the other calls, which use the adView it sets.
 */
package com.pritario.android.ad;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.pritario.android.UnityIntegration;

public class AdMob {
	/**
	 * Indexed by CreateAd's type, from 0 for BANNER to 4 for SMART_BANNER; any other type throws
	 * ArrayIndexOutOfBoundsException inside the UI-thread runnable.
	 */
	static final AdSize[] SIZES = { AdSize.BANNER, AdSize.IAB_MRECT, AdSize.IAB_BANNER, AdSize.IAB_LEADERBOARD, AdSize.SMART_BANNER };
	UnityIntegration unity;
	String publisherID;
	AdRequest request = new AdRequest();
	AdView adView;
	
	public AdMob(UnityIntegration unity, String publisherID)
	{
		this.unity = unity;
		this.publisherID = publisherID;
	}
	
	public void SetTestDevices(String testDeviceIDs)
	{
		for (String id : testDeviceIDs.split(";"))
			if (id.length() > 0)
				request.addTestDevice(id);
	}
	
	public void CreateAd(final int type, final int position, final int gravity, final int vertical_offset, final int horizontal_offset, final boolean immediately)
	{
		unity.activity.runOnUiThread(new Runnable() {
			public void run() {
				adView = new AdView(unity.activity, SIZES[type], publisherID);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, (position == 0 ? Gravity.TOP : Gravity.BOTTOM) | gravity);
				params.setMargins(horizontal_offset, vertical_offset, horizontal_offset, vertical_offset);
				// With immediately false the ad still loads but stays GONE until ShowAd.
				adView.setVisibility(immediately ? View.VISIBLE : View.GONE);
				unity.activity.addContentView(adView, params);
				adView.loadAd(request);
			}
		});
	}
	
	public void RefreshAd()
	{
		unity.activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.loadAd(request);
			}
		});
	}
	
	public void ShowAd()
	{
		setVisibility(View.VISIBLE);
	}
	
	public void HideAd()
	{
		setVisibility(View.GONE);
	}
	
	private void setVisibility(final int visibility)
	{
		unity.activity.runOnUiThread(new Runnable() {
			public void run() {
				adView.setVisibility(visibility);
			}
		});
	}
}
