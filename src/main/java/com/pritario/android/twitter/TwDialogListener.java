package com.pritario.android.twitter;

import com.pritario.android.Unity;

import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Finishes the sign-in that TwitterHandler.startOAuth began, then posts the waiting status.
 */
public class TwDialogListener {
	private final TwitterHandler handler;
	private final String status;
	
	public TwDialogListener(TwitterHandler handler, String status)
	{
		this.handler = handler;
		this.status = status;
	}
	
	/**
	 * The network calls run on their own thread; Unity gets "twitter_TweetSuccess" or
	 * "twitter_TweetError" with the error's message.
	 */
	public void onComplete(final String verifier)
	{
		new Thread(new Runnable() {
			public void run() {
				try {
					handler.httpOauthprovider.retrieveAccessToken(handler.httpOauthConsumer, verifier);
					ConfigurationBuilder cb = new ConfigurationBuilder();
					cb.setOAuthConsumerKey(handler.consumerKey)
					  .setOAuthConsumerSecret(handler.consumerSecret)
					  .setOAuthAccessToken(handler.httpOauthConsumer.getToken())
					  .setOAuthAccessTokenSecret(handler.httpOauthConsumer.getTokenSecret());
					Unity.Log("updateStatus:" + status);
					new TwitterFactory(cb.build()).getInstance().updateStatus(status);
					handler.unity.Call("twitter_TweetSuccess", "");
				}
				catch (Exception e) {
					handler.unity.Call("twitter_TweetError", e.getMessage());
				}
			}
		}).start();
	}
	
	public void onCancel()
	{
		handler.unity.Call("twitter_TweetError", "Cancelled");
	}
}
