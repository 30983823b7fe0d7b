package io.solrizo.video.chat.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class RegionResolver {

    /**
     * Returns a lowercase two-letter code from the SIM, then from the network, then from the
     * default locale. Any exception from telephony falls through to the locale.
     */
    public static String getCountryCode(Context context) {
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

            // Try SIM country code first
            String simCountryIso = telephonyManager.getSimCountryIso();
            // The length check also rejects the empty value returned when no SIM country is known.
            if (simCountryIso != null && simCountryIso.length() == 2) { // SIM country code is available
                return simCountryIso.toLowerCase();
            }

            // Fall back to the country of the current network (ISO 3166-1 alpha-2)
            String userCountryIso = telephonyManager.getNetworkCountryIso();
            if (userCountryIso != null && userCountryIso.length() == 2) {
                return userCountryIso.toLowerCase();
            }
        } catch (Exception e) {
        }
        return Locale.getDefault().getCountry().toLowerCase();
    }
}
