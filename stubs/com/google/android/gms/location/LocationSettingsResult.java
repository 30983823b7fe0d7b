/*
 * Stand-in for Google Play services' LocationSettingsResult (play-services-location): the status
 * of a settings check (made by com.renrorix.location.LocationService).
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public final class LocationSettingsResult {

    private final Status status;

    public LocationSettingsResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
