/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging, not served here): a
 * push message made of its sender and its data map. It is Parcelable so it can ride in an Intent
 * extra (FirebaseMessagingService.EXTRA_REMOTE_MESSAGE).
 */
package com.google.firebase.messaging;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only the sender and data of Firebase's RemoteMessage are here; getMessageId, getNotification,
 * getSentTime and the rest are not defined. A message is made with this public constructor, not
 * with RemoteMessage.Builder.
 */
public final class RemoteMessage implements Parcelable {

    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    /** The sender: a sender id or a "/topics/..." name. */
    public String getFrom() {
        return from;
    }

    /** The message's key/value payload. */
    public Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RemoteMessage{from=" + from + ", data=" + data + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        dest.writeBundle(bundle);
    }

    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override
        public RemoteMessage createFromParcel(Parcel source) {
            String from = source.readString();
            Bundle bundle = source.readBundle(RemoteMessage.class.getClassLoader());
            Map<String, String> data = new LinkedHashMap<>();
            for (String key : bundle.keySet()) {
                data.put(key, bundle.getString(key));
            }
            return new RemoteMessage(from, data);
        }

        @Override
        public RemoteMessage[] newArray(int size) {
            return new RemoteMessage[size];
        }
    };
}
