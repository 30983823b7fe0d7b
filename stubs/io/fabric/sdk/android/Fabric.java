/*
 * Stand-in for Fabric (io.fabric.sdk.android, not served here). Nothing is sent anywhere: with()
 * only logs the kits and marks Fabric initialized.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    private static volatile Fabric singleton;

    /**
     * None of the kits is started in this stub, unlike Fabric, which initializes each kit it is
     * given.
     */
    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    singleton = new Fabric();
                    for (Kit kit : kits) {
                        Log.d(TAG, "Initialized " + kit.getIdentifier() + " (stand-in, sends nothing)");
                    }
                }
            }
        }
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
