/*
 * Finishes a tweet after the sign-in dialog: it exchanges the verifier for an access token on the
 * handler's OAuth consumer, then posts the stored status. A cancel and every failure become
 * twitter_TweetError.
 */
package com.pritario.android.twitter;

import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

public class TwDialogListener {
	private final TwitterHandler handler;
	private final String status;
	
	public TwDialogListener(TwitterHandler handler, String status)
	{
		this.handler = handler;
		this.status = status;
	}
	
	public void onComplete(final String verifier)
	{
		// Runs off the UI thread that calls this; any exception, including a rejected verifier, is
		// reported with its message.
		new Thread() {
			public void run() {
				try {
					handler.httpOauthprovider.retrieveAccessToken(handler.httpOauthConsumer, verifier);
					ConfigurationBuilder cb = new ConfigurationBuilder().setOAuthConsumerKey(handler.consumerKey).setOAuthConsumerSecret(handler.consumerSecret)
					  .setOAuthAccessToken(handler.httpOauthConsumer.getToken()).setOAuthAccessTokenSecret(handler.httpOauthConsumer.getTokenSecret());
					new TwitterFactory(cb.build()).getInstance().updateStatus(status);
					handler.unity.Call("twitter_TweetSuccess", "");
				}
				catch (Exception e) {
					handler.unity.Call("twitter_TweetError", e.getMessage());
				}
			}
		}.start();
	}
	
	public void onCancel()
	{
		handler.unity.Call("twitter_TweetError", "Cancelled");
	}
}
