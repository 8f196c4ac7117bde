/*
 * Checks each plug-in feature through UnityIntegration's public calls against local services. Each
 * test starts from UnityHost.start, makes calls, and settles the looper and background threads. It
 * then inspects what UnityPlayer recorded or the views and dialogs left behind.
 */
package com.pritario.android;

import static com.pritario.android.UnityHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.MarketBillingService;
import com.google.ads.AdView;
import com.twitter.TwitterServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class UnityIntegrationTest {
	UnityIntegration unity;

	@Before
	public void start() throws Exception {
		// messages is static, so it is cleared before each test; otherwise messages from earlier
		// tests could satisfy sent.
		UnityPlayer.messages.clear();
		unity = UnityHost.start();
	}

	void sent(String message) {
		settle();
		// Settles first, then matches a prefix, so varying tails such as the rest of a JSON reply
		// are not compared; the whole list is printed on failure.
		assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("PermanentPrefab." + message)));
	}

	@Test
	public void initReachesUnity() {
		sent("pluginLog:Android_Plugin_Init");
	}

	@Test
	public void popupButtonsSendTheTag() {
		unity.Android_Popup("quit", "Quit?", "Yes", "No");
		// The dialog exists only once the UI-thread runnable has run.
		settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		sent("popup_Ok:quit");
		unity.Android_Popup("buy", "Buy?", "Yes", "No");
		settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		sent("popup_Cancel:buy");
	}

	@Test
	public void parseToBundleTakesPairs() {
		Bundle bundle = Unity.ParseToBundle("a;1;b;2;odd");
		assertEquals(2, bundle.size());
		assertEquals("2", bundle.getString("b"));
		assertTrue(Unity.ParseToBundle("").isEmpty());
	}

	/**
	 * Shared setup: requests fail before login, and the token after login begins with the app id
	 * and a bar.
	 */
	void facebook() {
		unity.Facebook_Init("1234");
		assertFalse(unity.Facebook_IsSessionValid());
		unity.Facebook_Request("me");
		sent("facebook_GraphRequestError:Session is not valid");
		unity.Facebook_Login();
		sent("facebook_LoginSuccess:1234|");
		assertTrue(unity.Facebook_IsSessionValid());
	}

	@Test
	public void facebookGraph() {
		facebook();
		unity.Facebook_Request("me");
		sent("facebook_GraphRequestSuccess:{\"id\":\"me\"");
	}

	@Test
	public void facebookPostWithoutDataIsCancelled() {
		facebook();
		// With parameters, Facebook's dialog here returns an id and the post counts as done; an
		// empty post gets no id and is reported as cancelled.
		unity.Facebook_Post("message;hi;link;http://example.org");
		sent("facebook_PostSuccess:");
		unity.Facebook_Post("");
		sent("facebook_PostCancelled:");
	}

	@Test
	public void facebookAppRequest() {
		facebook();
		unity.Facebook_SendRequest("message;join;to;42");
		sent("pluginLog:onComplete3:1");
	}

	AdView ad;
	FrameLayout.LayoutParams params;

	void lastAd() {
		settle();
		ViewGroup content = unity.activity.findViewById(android.R.id.content);
		ad = (AdView) content.getChildAt(content.getChildCount() - 1);
		params = (FrameLayout.LayoutParams) ad.getLayoutParams();
	}

	@Test
	public void adMob() {
		unity.AdMob_Init("pub-1", "dev1;dev2");
		unity.AdMob_CreateAd(0, 1, Gravity.CENTER_HORIZONTAL, 10, 20, false);
		lastAd();
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
		assertEquals(10, params.bottomMargin);
		assertEquals(20, params.leftMargin);
		assertEquals("[dev1, dev2]", ad.requests.get(0).testDevices.toString());
		assertEquals(View.GONE, ad.getVisibility());
		unity.AdMob_ShowAd();
		settle();
		assertEquals(View.VISIBLE, ad.getVisibility());
		unity.AdMob_RefreshAd();
		unity.AdMob_HideAd();
		settle();
		assertEquals(2, ad.requests.size());
		assertEquals(View.GONE, ad.getVisibility());
		unity.AdMob_CreateAd(1, 0, Gravity.LEFT, 0, 0, true);
		lastAd();
		assertEquals(250, ad.getMinimumHeight());
		assertEquals(Gravity.TOP | Gravity.LEFT, params.gravity);
	}

	WebView tweet() {
		unity.Twitter_Tweet("message;hi;link;http://example.org");
		settle();
		return (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	@Test
	public void tweetAfterSignIn() throws Exception {
		unity.Twitter_Init("key", "secret");
		assertTrue(unity.Twitter_CanTweet());
		WebView web = tweet();
		// A callback URL with no oauth_verifier acts as a denied sign-in.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://twitter?denied=x");
		sent("twitter_TweetError:Cancelled");
		web = tweet();
		HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the Location header, which holds the callback, can be
		// handed to the client.
		signIn.setInstanceFollowRedirects(false);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, signIn.getHeaderField("Location"));
		sent("twitter_TweetSuccess:");
		assertTrue(TwitterServer.statuses.contains("hi http://example.org"));
		// No dialog is answered this time, so the tweet must go out under the earlier sign-in.
		unity.Twitter_Tweet("message;again");
		assertTrue(TwitterServer.statuses.contains("again"));
	}

	@Test
	public void playBilling() {
		unity.IAB_Init("k1", "k2");
		sent("storeSupported:1");
		unity.IAB_PurchaseProduct("coins", 2);
		// An unpaid purchase gets code 1 from MarketBillingService and is reported as cancelled.
		sent("purchaseCancelled:User cancelled");
		unity.IAB_PurchaseProduct("", 1);
		// An empty product id gets code 4 and no buy page, and is reported as a failure.
		sent("purchaseFailed:Purchase failed");
		// paying is static, so it is reset right after the call to keep later purchases unpaid.
		MarketBillingService.paying = true;
		unity.IAB_PurchaseProduct("coins", 2);
		MarketBillingService.paying = false;
		sent("purchaseSuccess:coins;1");
	}

	@Test
	public void amazonStore() {
		unity.IAP_Init();
		sent("storeSupported:1");
		unity.IAP_RequestProductList("coins;gems;nope");
		// Only SKUs in the tester catalogue come back, so nope is missing.
		sent("productList:coins;0.99;gems;4.99");
		unity.IAP_PurchaseProduct("coins", 0);
		sent("purchaseFailed:FAILED");
		unity.IAP_PurchaseProduct("nope", 0);
		sent("purchaseFailed:INVALID_SKU");
		PurchasingManager.paying = true;
		unity.IAP_PurchaseProduct("coins", 0);
		PurchasingManager.paying = false;
		sent("purchaseSuccess:coins;1");
		unity.IAP_RestorePurchases();
		// Only the paid coins purchase left a receipt, so only it is restored.
		sent("purchaseRestored:coins");
	}
}
