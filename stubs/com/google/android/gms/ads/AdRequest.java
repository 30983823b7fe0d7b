/*
 * Stand-in for Google Mobile Ads' AdRequest (play-services-ads, not served here): it only holds
 * the targeting the app sets; nothing is sent anywhere.
 */
package com.google.android.gms.ads;

import android.location.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class AdRequest {

    final int gender;
    final Date birthday;
    final Location location;
    final List<String> testDevices;

    private AdRequest(Builder builder) {
        gender = builder.gender;
        birthday = builder.birthday;
        location = builder.location;
        testDevices = new ArrayList<>(builder.testDevices);
    }

    public static final class Builder {
        private int gender;
        private Date birthday;
        private Location location;
        private final List<String> testDevices = new ArrayList<>();

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder setBirthday(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
