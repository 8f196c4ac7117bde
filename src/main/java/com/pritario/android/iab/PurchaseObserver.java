package com.pritario.android.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.pritario.android.Unity;

import java.lang.reflect.Method;

/**
 * Receives billing callbacks, which subclasses turn into app actions. The activity passed in is
 * the one that launches the buy page.
 */
public abstract class PurchaseObserver {
    private final Activity mActivity;
    private Method mStartIntentSender;
    private Object[] mStartIntentSenderArgs;
    /**
     * Parameter types of Activity.startIntentSender(IntentSender, Intent, int, int, int), used for
     * the reflective lookup.
     */
    private static final Class[] START_INTENT_SENDER_SIG = new Class[] {
        IntentSender.class, Intent.class, int.class, int.class, int.class
    };

    /**
     * @param activity
     *            Activity used to start the buy page.
     */
    public PurchaseObserver(Activity activity) {
        // Allocated once and refilled on every buy-page launch.
        mStartIntentSenderArgs = new Object[5];
        mActivity = activity;
        initCompatibilityLayer();
    }

    /**
     * Looks up Activity.startIntentSender by reflection; it stays null where it is not available.
     */
    private void initCompatibilityLayer() {
        try {
        	// getMethod finds public methods, inherited ones included, on the activity's runtime
        	// class.
        	mStartIntentSender =
                    mActivity.getClass().getMethod("startIntentSender", START_INTENT_SENDER_SIG);
        } catch (SecurityException e) {
            mStartIntentSender = null;
            Unity.Log("initCompatibilityLayer SecurityException");
        } catch (NoSuchMethodException e) {
        	mStartIntentSender = null;
            Unity.Log("initCompatibilityLayer NoSuchMethodException");
        }
    }

    /**
     * Uses the reflected method when it was found, else sends the pending intent directly.
     * Failures on either path are only logged and never reach the caller.
     */
    void startBuyPageActivity(PendingIntent intent, Intent intentExtra) {
    	Unity.Log("startBuyPageActivity");
    	if (mStartIntentSender != null) {
    		Unity.Log("startBuyPageActivity 2.0+");
            try {
                // This implements the method call:
                // mActivity.startIntentSender(intent.getIntentSender(), intentExtra, 0, 0, 0);
                mStartIntentSenderArgs[0] = intent.getIntentSender();
                mStartIntentSenderArgs[1] = intentExtra;
                // Flags mask, flag values and extra flags are all zero.
                mStartIntentSenderArgs[2] = Integer.valueOf(0);
                mStartIntentSenderArgs[3] = Integer.valueOf(0);
                mStartIntentSenderArgs[4] = Integer.valueOf(0);
                mStartIntentSender.invoke(mActivity, mStartIntentSenderArgs);
            } catch (Exception e) {
                Unity.Log("error starting activity");
            }
        } else {
        	Unity.Log("startBuyPageActivity 1.6");
            // Without startIntentSender the pending intent is sent directly.
            try {
                // Request code 0. intentExtra supplies the fill-in intent.
                intent.send(mActivity, 0 /* code */, intentExtra);
            } catch (PendingIntent.CanceledException e) {
            	Unity.Log("error starting activity");
            }
        }
    }

    /**
     * Called when an in-app purchase request was responded to or
     * when an in-app purchase was refunded.
     * @param purchaseState    the purchase or refund state of the product
     * @param itemId           string id of the product that was purchased
     */
    abstract public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload);

    /** Called when a RequestPurchase request was responded to.
     */
    abstract public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode);

    /** Called when a RestoreTransactions request was responded to.
     */
    abstract public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode);

    /**
     * Called with whether billing is supported for the given item type.
     */
    abstract public void onBillingSupported(boolean supported,String supportedType);

    /**
     * Passes a purchase state change on to {@link #onPurchaseStateChange}.
     * @param purchaseState    the purchase or refund state of the product
     * @param productId        string id of the product that was purchased
     */
    void postPurchaseStateChange(final Consts.PurchaseState purchaseState, final String productId,
            int quantity, final long purchaseTime, String developerPayload) {
    	// The callback runs on the calling thread; this method does not switch threads.
    	Unity.Log("postPurchaseStateChange");
    	onPurchaseStateChange(purchaseState, productId, quantity, purchaseTime, developerPayload);
    }

}
