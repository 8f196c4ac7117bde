package com.pritario.android.twitter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritario.android.R;

/**
 * Twitter's sign-in page. At TwitterHandler.CALLBACKURL it closes and hands on the oauth_verifier;
 * without one the user denied.
 */
public class TwitterDialog extends Dialog {
	private final String url;
	private final TwDialogListener listener;
	
	public TwitterDialog(Context context, String url, TwDialogListener listener)
	{
		super(context);
		this.url = url;
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		WebView webView = new WebView(getContext());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(TwitterHandler.CALLBACKURL))
					return false;
				dismiss();
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				if (verifier == null)
					listener.onCancel();
				else
					listener.onComplete(verifier);
				return true;
			}
		});
		setContentView(webView);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.twitter_icon);
		webView.loadUrl(url);
	}
}
