/*
 * Stand-in for Google Play services' ProviderInstaller (play-services-basement), which would
 * update the security provider from the Play services app. There is none here; the platform's
 * own provider serves TLS, so installing succeeds at once.
 */
package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class ProviderInstaller {

    public interface ProviderInstallListener {
        void onProviderInstalled();

        void onProviderInstallFailed(int errorCode, Intent recoveryIntent);
    }

    /**
     * Does nothing and throws nothing, whereas the real call throws Play services exceptions when
     * installing fails.
     */
    public static void installIfNeeded(Context context) {
    }

    /** The listener is told on the main looper, after the caller has returned. */
    public static void installIfNeededAsync(Context context, final ProviderInstallListener listener) {
        installIfNeeded(context);
        new Handler(Looper.getMainLooper()).post(listener::onProviderInstalled);
    }
}
