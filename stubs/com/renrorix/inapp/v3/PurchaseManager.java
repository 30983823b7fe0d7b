/*
 * Stand-in for the Play Billing v3 helper (com.renrorix.inapp.v3.PurchaseManager, the app maker's
 * billing library, not available here). There is no store to pay: it answers unpaid. Billing
 * counts as ready, nothing is owned, and every purchase attempt ends, on the main looper after
 * purchase() returns, in PurchaseListener.onPurchaseFailed with RESULT_USER_CANCELED. Only a
 * test's own call to setPendingPurchaseForTest can make a purchase complete.
 */
package com.renrorix.inapp.v3;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import io.solrizo.video.chat.android.ui.store.StoreItem;

public class PurchaseManager {

    private static final String TAG = "PurchaseManager";

    /** Request code of the purchase flow's activity result. */
    public static final int REQUEST_CODE = 7777;

    /** Response code given to onPurchaseFailed when the buyer did not pay. */
    public static final int RESULT_USER_CANCELED = 1;

    /** Told how a purchase attempt ended; called on the main thread. */
    public interface PurchaseListener {

        /** The item was paid for; the purchase is to be verified by the server to credit it. */
        void onPurchaseCompleted(Purchase purchase);

        /** The item was not paid for: cancelled, or billing failed (responseCode tells which). */
        void onPurchaseFailed(StoreItem item, int responseCode);
    }

    private static Purchase pendingPurchaseForTest;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchaseListener listener;
    private final boolean debug;

    /**
     * @param userId the buyer, whose id a real store purchase would carry as its payload
     * @param debug  logs each step
     */
    public PurchaseManager(Activity activity, PurchaseListener listener, long userId, boolean debug) {
        this.listener = listener;
        this.debug = debug;
    }

    /** Whether purchase() may be called. */
    public boolean isReady() {
        return true;
    }

    /** Starts buying item; the listener is told the outcome later, on the main looper. */
    public void purchase(final StoreItem item) {
        final Purchase purchase;
        synchronized (PurchaseManager.class) {
            purchase = pendingPurchaseForTest;
            pendingPurchaseForTest = null;
        }
        if (debug) Log.d(TAG, "purchase sku=" + item.sku + (purchase != null ? " (test purchase)" : " (unpaid)"));
        handler.post(() -> {
            if (purchase != null) {
                listener.onPurchaseCompleted(purchase);
            } else {
                listener.onPurchaseFailed(item, RESULT_USER_CANCELED);
            }
        });
    }

    /**
     * Takes the activity result of a purchase flow (REQUEST_CODE); returns false for any other
     * request. No flow is started here, so there is nothing more to do with it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE;
    }

    /**
     * FOR TESTS ONLY: the next purchase() call completes with purchase instead of ending unpaid.
     * Nothing in the app calls this.
     */
    @VisibleForTesting
    public static void setPendingPurchaseForTest(Purchase purchase) {
        synchronized (PurchaseManager.class) {
            pendingPurchaseForTest = purchase;
        }
    }
}
