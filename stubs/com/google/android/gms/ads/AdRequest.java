/*
 * Stand-in for Google Mobile Ads' AdRequest (play-services-ads, not served here): nothing is sent
 * anywhere, so the targeting the app sets is not kept.
 */
package com.google.android.gms.ads;

import android.location.Location;

import java.util.Date;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder setGender(int gender) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder setBirthday(Date birthday) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
