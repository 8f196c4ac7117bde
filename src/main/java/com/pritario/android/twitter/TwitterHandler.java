/*
 * Posts a status update to Twitter on behalf of the Unity side and reports the outcome back
 * through unity.Call as twitter_TweetSuccess or twitter_TweetError. Tweet reads a message and an
 * optional link from a data string and passes the joined text to sendTweet. sendTweet builds a
 * twitter4j client from the consumer key and secret, plus whatever token the OAuth consumer holds.
 * When no access token is found, or a call fails with 401, startOAuth fetches a request token and
 * opens a TwitterDialog on the UI thread, handing it the pending status.
 */
package com.pritario.android.twitter;

import android.os.Bundle;

import com.pritario.android.Unity;
import com.pritario.android.UnityIntegration;

import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterHandler
{
	public static final String CALLBACKURL = "app://twitter";
	
	public String consumerKey;
	public String consumerSecret;
	
	public boolean tweetWaiting = false;
	public String waitingTweet = "";
	UnityIntegration unity;
	/**
	 * Stays null until startOAuth runs, and sendTweet reads its token and token secret. It is the
	 * only source of an access token in this class.
	 */
	CommonsHttpOAuthConsumer httpOauthConsumer;
	OAuthProvider httpOauthprovider;
	
	
	public TwitterHandler(UnityIntegration unity, String consumerKey, String consumerSecret) 
	{
		this.unity = unity;
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}
	
	public void Tweet(String data)
	{
		Unity.Log("Tweet:" + data);
		Bundle myParams = Unity.ParseToBundle(data);
	
		String message = "";
		String link = "";
		if (myParams.containsKey("message"))
			message = myParams.getString("message");
		if (myParams.containsKey("link"))
			link = " " + myParams.getString("link");
		
		sendTweet(message + link);
	}
	
	public void sendTweet(String status)
	{
		try {
			// Before startOAuth has run there is no consumer, so fixed strings are set as the
			// token and secret instead.
			String token = httpOauthConsumer == null ? null : httpOauthConsumer.getToken();
			ConfigurationBuilder cb = new ConfigurationBuilder();
			cb.setDebugEnabled(true)
			  .setOAuthConsumerKey(consumerKey)
			  .setOAuthConsumerSecret(consumerSecret)
			  .setOAuthAccessToken(token == null ? "YOUR_ACCESS_TOKEN" : token)
			  .setOAuthAccessTokenSecret(token == null ? "YOUR_ACCESS_TOKEN_SECRET" : httpOauthConsumer.getTokenSecret());
			TwitterFactory tf = new TwitterFactory(cb.build());
			Twitter twitter = tf.getInstance();
			
			// A null access token starts authorization, and the status travels with the dialog
			// listener instead of being posted now.
			AccessToken accessToken = twitter.getOAuthAccessToken();
            if (accessToken == null) {
            	Unity.Log("No access token.");
            	startOAuth(status);
            }
            else
            {
	            try {
	            	Unity.Log ("updateStatus:" + status);
					twitter.updateStatus(status);
					unity.Call("twitter_TweetSuccess", "");
	            }
	            catch (Exception eU)
	            {
	            	// A 401 means the credentials were rejected, so authorize again
	            	if (eU.getMessage().startsWith("401"))
	            	{
	            		Unity.Log("Authentication credentials missing or incorrect.");
	            		startOAuth(status);
	            	}		
	            	else
	            		unity.Call("twitter_TweetError", eU.getMessage());		
	            }
            }
	    }
    	catch (Exception e)
    	{
    		// Failures while building the client or reading the token are handled like update
    		// failures: a message starting with 401 restarts authorization, and anything else is
    		// sent to Unity as an error.
    		if (e.getMessage().startsWith("401"))
    		{
    			Unity.Log("Authentication credentials missing or incorrect.");
    			startOAuth(status);
    		}
    		else
    		{
    			Unity.Log ("UE:" + e.getMessage());	
    			unity.Call("twitter_TweetError", e.getMessage());
    		}
    	}
	}

	/**
	 * Always returns true and checks neither the token nor the consumer state.
	 */
	public boolean CanTweet()
	{
		return true;
	}
    
	private void startOAuth(final String status)
	{
		try
		{
			// Each call replaces the consumer and provider, discarding any earlier token. The next
			// sendTweet sees only what this new consumer holds.
			httpOauthConsumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
 			httpOauthprovider = new DefaultOAuthProvider(
				"http://twitter.com/oauth/request_token",
				"http://twitter.com/oauth/access_token",
				"http://twitter.com/oauth/authorize?force_login=true");
				
			// Runs on the calling thread; only creating and showing the dialog is posted to the UI
			// thread, where Android views must be built.
			final String authUrl = httpOauthprovider.retrieveRequestToken(httpOauthConsumer, CALLBACKURL);

			Unity.Log("authUrl:" + authUrl);

			unity.activity.runOnUiThread(new Runnable() 
			{
	            public void run() 
	            {
					TwitterDialog dlg = 
		                new TwitterDialog
			                (unity.activity, 
			                 authUrl, 
			                 new TwDialogListener(TwitterHandler.this, status));
					dlg.show();
				}
			});
		}
        catch (Exception e)
        {
        	// A failure while getting the request token is reported as twitter_TweetError, and no
        	// dialog is shown.
        	Unity.Log("startOAuth Error: " + e.getMessage());
        	unity.Call("twitter_TweetError", e.getMessage());
        }
	}
}
