/*
 * Hosts the sign-in page in a WebView inside an alert and hands the outcome to the
 * TwDialogListener it is given.
 */
package com.pritario.android.twitter;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritario.android.R;

// Twitter's sign-in page; at CALLBACKURL it closes, and a callback without oauth_verifier means denied.
public class TwitterDialog extends AlertDialog {
	public TwitterDialog(Context context, String url, final TwDialogListener listener)
	{
		super(context);
		setIcon(R.drawable.twitter_icon);
		setTitle("Twitter");
		WebView webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Other URLs load in the WebView as usual; only the callback is handled here.
				if (!url.startsWith(TwitterHandler.CALLBACKURL))
					return false;
				dismiss();
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				if (verifier == null)
					listener.onCancel();
				else
					listener.onComplete(verifier);
				// Returning true stops the WebView from loading the callback URL itself.
				return true;
			}
		});
		webView.loadUrl(url);
		setView(webView);
	}
}
