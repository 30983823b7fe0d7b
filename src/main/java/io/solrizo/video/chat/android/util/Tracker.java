/*
 * The only entry point for crash reporting here. init must run before crashes can be reported, and
 * this class keeps no state of its own.
 */
package io.solrizo.video.chat.android.util;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

public class Tracker {
    /**
     * Initializes Fabric with Crashlytics and NDK crash reporting.
     */
    public static void init(Context context) {
        Fabric.with(context, new Crashlytics(), new CrashlyticsNdk());
    }
}
