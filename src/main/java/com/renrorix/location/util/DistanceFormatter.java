/*
 * A single static helper measures the distance in metres with Location.distanceBetween and rounds
 * it to kilometres. The class cannot be instantiated.
 */
package com.renrorix.location.util;

import android.location.Location;

import java.util.Locale;

/**
 * Distance between the device and a user, as shown on a profile: whole kilometres, at least 1.
 */
public final class DistanceFormatter {

    private DistanceFormatter() {
    }

    /**
     * Returns an empty text when the device location or the user's coordinates are unknown.
     */
    public static String format(Location from, Double latitude, Double longitude) {
        if (from == null || latitude == null || longitude == null) {
            return "";
        }
        float[] results = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), latitude, longitude, results);
        // Metres are rounded to the nearest kilometre and then raised to at least 1. For example,
        // 400 m rounds to 0 and shows "1 km", and 2 600 m shows "3 km".
        long kilometres = Math.max(1, Math.round(results[0] / 1000.0));
        return String.format(Locale.getDefault(), "%d km", kilometres);
    }
}
