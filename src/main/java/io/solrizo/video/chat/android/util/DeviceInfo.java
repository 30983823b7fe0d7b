/*
 * Helpers for device identity and support reports. One reads an identifier from telephony and
 * falls back to a settings value; the other builds a plain-text diagnostics block from string
 * resources and build properties.
 */
package io.solrizo.video.chat.android.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import io.solrizo.video.chat.android.util.Logger;

import io.solrizo.video.chat.android.R;

import java.util.Locale;

public class DeviceInfo {
    public static final String getDeviceId2(final Context context) {
        // Any exception from the lookup is logged and the method returns null, so callers must
        // handle null.
        try {
            String deivceId = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (deivceId != null) {
                return deivceId;
            } else {
                return android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            Logger.logError(e, "Failed to get deviceId");
        }
        return null;
    }

    public static String buildSupportInfo(Context context, long userId) {
        String appVer = "solrizo 2.2.6 (48ac0ed)";

        // The leading ">", the blank lines and the dashed rule set the diagnostics apart from text
        // typed above them, and each labeled value gets its own line.
        return ">\n\n\n\n\n--------------------------------------------\n"
                + context.getString(R.string.support_user) + userId
                + "\n" + context.getString(R.string.support_app) + appVer + "\n"
                + context.getString(R.string.support_system) + Build.FINGERPRINT + "\n"
                + context.getString(R.string.support_model) + Build.MODEL + "\n"
                + context.getString(R.string.support_locale) + Locale.getDefault().getDisplayName();
    }
}
