/*
 * Every method goes through selectProvider, which picks a LocationManager provider from a
 * request's priority. checkLocationSettings reports whether that pick succeeds for each request,
 * getLocationUpdates registers a listener on the picked provider, and resolveAddress geocodes a
 * single fix. All three return lazy observables, so nothing is checked, requested or looked up
 * until someone subscribes. Each new subscription does the work again.
 */
package com.renrorix.location;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.subscriptions.Subscriptions;

/**
 * The device's location for the app, over Android's LocationManager: checks that the provider a
 * request needs is on, streams location updates, and turns a location into a place name.
 */
public class LocationService {

    private final Application application;
    /**
     * Fetched once; every provider check and update request goes through this one manager.
     */
    private final LocationManager locationManager;

    public LocationService(Application application) {
        this.application = application;
        this.locationManager = (LocationManager) application.getSystemService(Application.LOCATION_SERVICE);
    }

    /**
     * A request for the current position: balanced accuracy, one update a minute at most.
     */
    public static LocationRequest createRequest() {
        // Intervals are in milliseconds, 60 000 for a minute and 10 000 for ten seconds.
        // getLocationUpdates uses only the fastest interval.
        return LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(60 * 1000L)
                .setFastestInterval(10 * 1000L);
    }

    /**
     * SUCCESS when every request can be served by an enabled provider. Otherwise
     * RESOLUTION_REQUIRED, with the system's location settings as the resolution.
     */
    public Observable<LocationSettingsResult> checkLocationSettings(LocationSettingsRequest request) {
        return Observable.fromCallable(() -> {
            // The first request without a usable provider decides the result. An empty list of
            // requests gives SUCCESS.
            for (LocationRequest locationRequest : request.getLocationRequests()) {
                if (selectProvider(locationRequest) == null) {
                    Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The resolution is a PendingIntent for the system's location settings screen.
                    // It is marked immutable because nothing fills it in later.
                    PendingIntent resolution = PendingIntent.getActivity(application, 0, settings,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    return new LocationSettingsResult(new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                            "Location is off", resolution));
                }
            }
            return new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS));
        });
    }

    /**
     * Emits the last known location of the chosen provider, if any, then each update, until the
     * subscriber unsubscribes. Fails when no provider for the request is enabled or location
     * permission is missing.
     */
    public Observable<Location> getLocationUpdates(LocationRequest request) {
        return Observable.create(subscriber -> {
            String provider = selectProvider(request);
            // The provider is chosen once, at subscribe time. If it is turned off later, the
            // stream neither switches providers nor ends, since onProviderDisabled does nothing.
            if (provider == null) {
                subscriber.onError(new IllegalStateException("No location provider is enabled"));
                return;
            }
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Updates that are still delivered after unsubscribing are dropped here.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(location);
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            try {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    // The last known fix goes through the same listener, so it is emitted first
                    // and is also dropped when the subscriber has already left.
                    listener.onLocationChanged(last);
                }
                if (!subscriber.isUnsubscribed()) {
                    // The minimum time between updates is the request's fastest interval (10 000
                    // ms for createRequest), with no minimum distance. Callbacks run on the main
                    // looper, so subscribers receive locations on the main thread.
                    locationManager.requestLocationUpdates(provider, request.getFastestInterval(), 0f,
                            listener, Looper.getMainLooper());
                    subscriber.add(Subscriptions.create(() -> locationManager.removeUpdates(listener)));
                }
            } catch (SecurityException e) {
                // A missing location permission surfaces as SecurityException from either call and
                // becomes the stream's error.
                subscriber.onError(e);
            }
        });
    }

    /**
     * The place name of a location: its locality, else its region, else its country.
     */
    public Observable<String> resolveAddress(Location location) {
        return Observable.fromCallable(() -> {
            // Without a geocoder backend the observable fails with IOException instead of emitting
            // an empty name.
            if (!Geocoder.isPresent()) {
                throw new IOException("No geocoder");
            }
            // Asks for at most one result for the fix's coordinates. getFromLocation blocks, and
            // fromCallable runs on the subscribing thread, so subscribe on a background scheduler.
            List<Address> addresses = new Geocoder(application, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null) {
                for (Address address : addresses) {
                    // Fallback order within each address. For example, an address with no locality
                    // but a region gives the region. Only when all three are null or empty is the
                    // next address tried.
                    for (String name : new String[]{address.getLocality(), address.getAdminArea(), address.getCountryName()}) {
                        if (!TextUtils.isEmpty(name)) {
                            return name;
                        }
                    }
                }
            }
            // Reached for a null or empty result list, or when no address had a name, so a
            // subscriber gets either a non-empty name or an error.
            throw new IOException("No address for " + location);
        });
    }

    /**
     * GPS for high accuracy, the network provider otherwise (each falling back to the other), the
     * passive provider for no power; null when none of these is enabled.
     */
    private String selectProvider(LocationRequest request) {
        // The passive provider is returned without checking whether it is enabled, so a no-power
        // request never yields null.
        if (request.getPriority() == LocationRequest.PRIORITY_NO_POWER) {
            return LocationManager.PASSIVE_PROVIDER;
        }
        // For example, a high-accuracy request tries GPS and then network, while a balanced or
        // low-power request tries network and then GPS.
        String first = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        String second = LocationManager.GPS_PROVIDER.equals(first)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        for (String provider : new String[]{first, second}) {
            if (locationManager.isProviderEnabled(provider)) {
                return provider;
            }
        }
        return null;
    }
}
