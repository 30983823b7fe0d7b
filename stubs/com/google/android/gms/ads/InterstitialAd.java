/*
 * Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads, not served here). No ad
 * service is reached: an ad never loads, so isLoaded() stays false and show() does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad ever loads, so the listener is never told anything. */
    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
        // A null unit id is only logged here; Google's InterstitialAd throws IllegalStateException
        // when loadAd runs without one.
        Log.d(TAG, "loadAd unit=" + adUnitId + " (no ads here)");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.d(TAG, "show: no ad loaded");
    }
}
