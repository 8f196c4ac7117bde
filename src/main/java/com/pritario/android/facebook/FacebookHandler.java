/*
 * Wraps the Facebook SDK session for the Unity bridge: login and the feed and app-request dialogs
 * run on the activity's UI thread, while Graph requests run on a fresh background thread. Outcomes
 * go back to Unity through UnityIntegration.Call, or only through Log for login failures and for
 * app requests. Dialog parameters arrive as 'key;value' strings and are decoded with
 * Unity.ParseToBundle.
 */
package com.pritario.android.facebook;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.pritario.android.Unity;
import com.pritario.android.UnityIntegration;

public class FacebookHandler {
	Facebook facebook;
	UnityIntegration unity;
	
	public FacebookHandler(UnityIntegration unity, String appId){
		facebook = new Facebook(appId);
		this.unity = unity;
		this.unity.Log("Facebook_Init");
	}
	
	public boolean IsSessionValid(){
		return facebook.isSessionValid();
	}
	
	public void LoginDialog(){
		this.unity.activity.runOnUiThread(new Runnable() {
		    public void run() {
		    	// Authorisation is skipped when a session is already valid, so a repeat login
		    	// sends no facebook_LoginSuccess.
		    	if(!facebook.isSessionValid())
					facebook.authorize(unity.activity, new LoginDialogListener());
		    }
		 });    
	}
	
	public void Request(final String graphPath)
	{
		if(this.facebook.isSessionValid())
		{
			Runnable runnable = new Runnable() {
			    public void run() {
			        Bundle parameters = new Bundle();
			    	try {
			            // A blocking GET with no parameters, which is why it runs on its own
			            // thread; the raw response text is forwarded unparsed.
			            String request = facebook.request(graphPath, parameters, "GET");
			            unity.Call("facebook_GraphRequestSuccess", request);
			          }
			    	catch(Exception e)
			    	{
			    		unity.Call("facebook_GraphRequestError", e.getMessage());
			    	}
			    }
			};
			Thread thread = new Thread(runnable);
			thread.start();
		}
		else
		{
			// With no valid session no thread is started and the error is reported at once.
			this.unity.Call("facebook_GraphRequestError", "Session is not valid");
		}
	}
	
	public void PostDialog(String data){
		// Parsed on the calling thread; only the dialog itself is shown on the UI thread.
		final Bundle parameters = Unity.ParseToBundle(data);
		this.unity.activity.runOnUiThread(new Runnable() {
		    public void run() {
		    	unity.Log("Facebook_Post");
				facebook.dialog(unity.activity, "feed", parameters, new PostDialogListener());
		    }
		});
	}
	
	public void RequestDialog(String data){
		final Bundle parameters = Unity.ParseToBundle(data);
		this.unity.activity.runOnUiThread(new Runnable() {
		    public void run() {
		    	unity.Log("Facebook_SendRequest");
				facebook.dialog(unity.activity, "apprequests", parameters, new RequestDialogListener());
		    }
		});
	}
	
	private class PostDialogListener implements Facebook.DialogListener {

        @Override
        public void onComplete(Bundle values) {
            // A completed feed dialog that returns no values is reported as a cancellation, not a
            // success.
            if (values.size() == 0) {
            	unity.Call("facebook_PostCancelled", "");
            }
            else
            {
            	unity.Call("facebook_PostSuccess", "");
            }
        }

        @Override
        public void onFacebookError(FacebookError error) {
        	unity.Call("facebook_PostError", "");
        }
        
        @Override
        public void onError(DialogError e) {
        	unity.Call("facebook_PostEnded", "");
        }

        @Override
        public void onCancel() {
        	unity.Call("facebook_PostCancelled", "");
        }
    }
	
	private class LoginDialogListener implements Facebook.DialogListener {
	    @Override
	    public void onComplete(Bundle values) {
	    	// The access token is the message payload, so Unity receives it directly on login.
	    	unity.Call("facebook_LoginSuccess", facebook.getAccessToken());
	    }

	    @Override
	    public void onFacebookError(FacebookError error) {
	    	unity.Log("onFacebookError1:" + error.getMessage());
	    }

	    @Override
	    public void onError(DialogError error) {
	    	unity.Log("onError1:" + error.getMessage());
	    }

	    @Override
	    public void onCancel() {
	    	unity.Log("onCancel1");
	    }
	}
	
	private class RequestDialogListener implements Facebook.DialogListener {
	    @Override
	    public void onComplete(Bundle values) {
	    	// App-request results are only logged; the count of returned values is all that is
	    	// reported.
	    	unity.Log("onComplete3:" + values.size());
	    }

	    @Override
	    public void onFacebookError(FacebookError error) {
	    	unity.Log("onFacebookError3:" + error.getMessage());
	    }

	    @Override
	    public void onError(DialogError error) {
	    	unity.Log("onError3:" + error.getMessage());
	    }

	    @Override
	    public void onCancel() {
	    	unity.Log("onCancel3");
	    }
	}
}
