/*
 * Stand-in for Crashlytics (com.crashlytics.android, not served here). Nothing is sent: logged
 * lines and exceptions are written to android.util.Log.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag != null ? tag : TAG, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }
}
