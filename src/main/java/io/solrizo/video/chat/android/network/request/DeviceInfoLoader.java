/*
 * Collects device data for authorization requests as Observables that read it on the io scheduler
 * when subscribed. load fills a Meta from the device id, the push token and the current time.
 * loadLocation turns the last saved location and the region's country code into a Geo.
 */
package io.solrizo.video.chat.android.network.request;

import android.content.Context;
import android.location.Location;

import com.google.firebase.iid.FirebaseInstanceId;

import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.DeviceInfo;
import io.solrizo.video.chat.android.util.RegionResolver;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The device part of the sign-in and sign-up requests, read on the io scheduler.
 */
public class DeviceInfoLoader {

    /**
     * segment: the device id, token: the push token, timestamp: now. A missing value is sent as
     * the empty string.
     */
    public static Observable<ChatMessages.Meta> load(Context context) {
        // fromCallable defers the reads until subscription, so each subscription gets a fresh
        // timestamp and token.
        return Observable.fromCallable(() -> createMeta(context)).subscribeOn(Schedulers.io());
    }

    /**
     * The last stored location with the device's country, or null when none is stored.
     */
    public static Observable<ChatMessages.Geo> loadLocation(Context context) {
        // In RxJava 1 a null from the callable is emitted as a null item, so subscribers must
        // accept a null Geo.
        return Observable.fromCallable(() -> createGeo(context)).subscribeOn(Schedulers.io());
    }

    private static ChatMessages.Meta createMeta(Context context) {
        ChatMessages.Meta meta = new ChatMessages.Meta();
        String deviceId = DeviceInfo.getDeviceId2(context);
        String token = FirebaseInstanceId.getInstance().getToken();
        // Example: with no push token yet, token is sent as "" while segment and timestamp are
        // still filled.
        meta.segment = deviceId != null ? deviceId : "";
        meta.token = token != null ? token : "";
        // Milliseconds since the epoch, taken from the device clock.
        meta.timestamp = System.currentTimeMillis();
        return meta;
    }

    private static ChatMessages.Geo createGeo(Context context) {
        Location location = AppPreferences.getLastLocation(context);
        if (location == null) {
            return null;
        }
        ChatMessages.Geo geo = new ChatMessages.Geo();
        geo.latitude = location.getLatitude();
        geo.longitude = location.getLongitude();
        // The country comes from RegionResolver, not from the coordinates, so it can differ from
        // the stored position.
        geo.country = RegionResolver.getCountryCode(context);
        return geo;
    }
}
