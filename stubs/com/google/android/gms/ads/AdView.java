/*
 * Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView of
 * play-services-ads, which no registry serves here). No ad service is reached: the view stays an
 * empty FrameLayout and loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private static final String TAG = "AdView";

    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adUnitId = readAdUnitId(context, attrs);
    }

    /**
     * The layout gives the unit id as the adUnitId attribute (any namespace), as text or as a
     * string resource.
     */
    private static String readAdUnitId(Context context, AttributeSet attrs) {
        if (attrs == null) return null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("adUnitId".equals(attrs.getAttributeName(i))) {
                int res = attrs.getAttributeResourceValue(i, 0);
                return res != 0 ? context.getString(res) : attrs.getAttributeValue(i);
            }
        }
        return null;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** No ad is fetched; the view stays empty. */
    public void loadAd(AdRequest request) {
        // Neither the unit id nor an ad size is checked; Google's AdView throws
        // IllegalStateException at loadAd when either is missing, while this stub only logs.
        Log.d(TAG, "loadAd unit=" + adUnitId + " (no ads here)");
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        removeAllViews();
    }
}
