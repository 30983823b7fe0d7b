/*
 * Stand-in for Google Mobile Ads' AdListener (play-services-ads, not served here): the callbacks
 * the app overrides, all empty by default.
 */
package com.google.android.gms.ads;

/**
 * Lacks AdListener's onAdLoaded, onAdFailedToLoad and onAdOpened, so overriding them will not
 * compile.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
