/*
 * Stand-in for Google Play services' GoogleApiAvailability (play-services-base). There is no
 * Play services app here; its stand-ins in this tree do the work, so services count as available.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** No error code here has a user fix (no Play services app to install or update). */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** Null, as for every error that is not user-resolvable. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
