/*
 * Entry point that Unity calls into: each method forwards to a Facebook, AdMob, Twitter, billing
 * or popup handler, and results travel back through Call and Log as messages to the Unity object
 * named PermanentPrefab. Init must run first, since it records the current Unity activity that
 * every handler reads through this object. Each handler field stays null until its matching _Init
 * method creates it, so the other methods of that group depend on that call coming first.
 */
package com.pritario.android;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.pritario.android.ad.AdMob;
import com.pritario.android.facebook.FacebookHandler;
import com.pritario.android.iab.IABHandler;
import com.pritario.android.iap.IAPHandler;
import com.pritario.android.twitter.TwitterHandler;

public class UnityIntegration {
	/**
	 * Set by Init to the last initialised object, giving a static handle to the bridge.
	 */
	public static UnityIntegration instance;
	public Activity activity;
	FacebookHandler facebook;
	AdMob adMob;
	TwitterHandler twitter;
	IABHandler iabHandler;
	IAPHandler iapHandler;
	
	public void Init(){
		instance = this;
		activity = UnityPlayer.currentActivity;
		Log("Android_Plugin_Init");
	}
	
	public void Facebook_Init(String app_id)
	{
		facebook = new FacebookHandler(this, app_id);
	}
	
	public boolean Facebook_IsSessionValid()
	{
		return facebook.IsSessionValid();
	}
	
	public void Facebook_Login()
	{
		facebook.LoginDialog();
	}
	
	public void Facebook_Request(String graph)
	{
		facebook.Request(graph);
	}
	
	public void Facebook_Post(String data)
	{
		facebook.PostDialog(data);
	}
	
	public void Facebook_SendRequest(String data)
	{
		facebook.RequestDialog(data);
	}
	
	public void AdMob_Init(String publisherID, String testDeviceIDs)
	{
		adMob = new AdMob(this, publisherID);
		// Test device IDs are passed through as one string; their format is left to
		// AdMob.SetTestDevices.
		adMob.SetTestDevices(testDeviceIDs);
	}
	
	public void AdMob_CreateAd(int type, int position, int gravity, int vertical_offset, int horizontal_offset, boolean immediately)
	{
		adMob.CreateAd(type, position, gravity, vertical_offset, horizontal_offset, immediately);
	}
	
	public void AdMob_RefreshAd()
	{
		adMob.RefreshAd();
	}
	
	public void AdMob_ShowAd()
	{
		adMob.ShowAd();
	}

	public void AdMob_HideAd()
	{
		adMob.HideAd();
	}
	
	public void Twitter_Init(String key, String secret){
		twitter = new TwitterHandler(this, key, secret);
	}
	
	public void Twitter_Tweet(String text){
		twitter.Tweet(text);
	}
	
	public boolean Twitter_CanTweet(){
		return twitter.CanTweet();
	}
	
	public void IAB_Init(String key1,String key2){
		iabHandler = new IABHandler(this,key1,key2);
	}
	
	public void IAB_PurchaseProduct(String key,int quantity){
		iabHandler.PurchaseProduct(key,quantity);
	}
	
	public void IAP_Init(){
		iapHandler = new IAPHandler(this);
	}
	
	public void IAP_RequestProductList(String key){
		iapHandler.RequestProductList(key);
	}
	
	public void IAP_PurchaseProduct(String key,int position){
		iapHandler.PurchaseProduct(key,position);
	}
	
	public void IAP_RestorePurchases(){
		iapHandler.RestorePurchases();
	}
	
	public void Android_Popup(String eventTag, String message,String okButton, String cancelButton)
	{
		// Creates a Popup with this bridge; the Popup object itself is not kept.
		new Popup(this, eventTag, message,okButton,cancelButton);
	}
	
	public void Call(String func, String message)
	{
		// func names the method invoked on PermanentPrefab and message is its single string
		// argument.
		UnityPlayer.UnitySendMessage("PermanentPrefab", func, message);
	}
	
	public void Log(String message)
	{
		UnityPlayer.UnitySendMessage("PermanentPrefab", "pluginLog", message);
	}

}
