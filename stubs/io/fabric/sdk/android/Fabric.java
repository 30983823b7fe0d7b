/*
 * Stand-in for Fabric (io.fabric.sdk.android, not served here). Nothing is sent anywhere: with()
 * only records the kits and marks Fabric initialized.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static final String TAG = "Fabric";

    private static volatile Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = Collections.unmodifiableList(kits);
    }

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    singleton = new Fabric(new ArrayList<>(Arrays.asList(kits)));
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

    public List<Kit> getKits() {
        return kits;
    }
}
