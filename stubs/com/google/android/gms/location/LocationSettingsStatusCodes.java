/*
 * Stand-in for Google Play services' LocationSettingsStatusCodes (play-services-location): the
 * codes a settings check answers with.
 */
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    /** The location settings are satisfied. */
    public static final int SUCCESS = 0;
    /** The settings can be fixed by the user (Status.startResolutionForResult). */
    public static final int RESOLUTION_REQUIRED = 6;

    private LocationSettingsStatusCodes() {
    }
}
