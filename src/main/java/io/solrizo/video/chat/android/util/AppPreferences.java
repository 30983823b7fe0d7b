/*
 * Stores user settings and app state as key/value pairs in Android SharedPreferences. Each public
 * getter/setter pair passes a fixed key and a default to the shared put/get helpers at the bottom.
 * Most values live in the default preferences file. Point and cash go to a separate private file
 * named point_pref, so their keys never meet the others. Every write ends in commit(), which
 * writes synchronously and blocks the calling thread until the data is stored. Getters return the
 * stated default whenever a key was never written.
 */
package io.solrizo.video.chat.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import timber.log.Timber;

public class AppPreferences {
    /**
     * These key names are public so other code can reach the same entries through the generic
     * helpers below.
     */
    public static final String GENDER = "gender";
    public static final String CONTINENT = "continent";
    public static final String SORT_ORDER = "sort";

    private static final String LOGINED_KEY = "last.logined";

    private static final String SHOW_NOTIFY_KEY = "notify.msg";
    public static final String ONLINE_RANKING_TYPE_KEY = "ranking_type";
    public static final String ONLINE_RANKING_PERIOD_KEY = "ranking_period";
    public static final String CHAT_MODE = "chat";
    public static final String GCM_TOKEN = "gcm.token";
    public static final String SEND_TOKEN_TO_SERVER = "gcm.sendTokenToServer";
    private static final String CHAT_KEY = "last.message";
    private static final String LAST_TAB = "last.tab";

    public static final String MATCH_REGION = "match.region";

    public static void setLastLogin(Context ctx, long loginTime) {
        putLongPref(ctx, LOGINED_KEY, loginTime);
    }

    public static long getLastLogin(Context ctx) {
        // -1 means no login time has been recorded yet.
        return getLongPref(ctx, LOGINED_KEY, -1);
    }

    public static void setLastMessage(Context ctx, String message) {
        putStringPref(ctx, CHAT_KEY, message);
    }

    public static String getLastMessage(Context ctx) {
        // Returns an empty string, not null, when no message has been saved.
        return getStringPref(ctx, CHAT_KEY, "");
    }

    public static int getLastTab(Context ctx) {
        // Tab position 0 is used until a tab has been stored.
        return getIntPref(ctx, LAST_TAB, 0);
    }

    public static void setLastTab(Context ctx, int position) {
        putIntPref(ctx, LAST_TAB, position);
    }

    public static int getGender(Context ctx) {
        // -1 marks an unset gender; continent and ranking type use the same -1 default.
        return getIntPref(ctx, GENDER, -1);
    }

    public static void setGender(Context ctx, int gender) {
        putIntPref(ctx, GENDER, gender);
    }

    public static void setContinent(Context ctx, int continentCode) {
        putIntPref(ctx, CONTINENT, continentCode);
    }

    public static int getContinent(Context ctx) {
        return getIntPref(ctx, CONTINENT, -1);
    }

    public static void setRankingType(Context ctx, int rankingType) {
        putIntPref(ctx, ONLINE_RANKING_TYPE_KEY, rankingType);
    }

    public static int getRankingType(Context ctx) {
        return getIntPref(ctx, ONLINE_RANKING_TYPE_KEY, -1);
    }

    public static void setRankingPeriod(Context ctx, int timeType) {
        putIntPref(ctx, ONLINE_RANKING_PERIOD_KEY, timeType);
    }

    public static int getRankingPeriod(Context ctx) {
        // Unlike ranking type, an unset ranking period reads as 0.
        return getIntPref(ctx, ONLINE_RANKING_PERIOD_KEY, 0);
    }

    public static void setSortOrder(Context ctx, int sort) {
        putIntPref(ctx, SORT_ORDER, sort);
    }

    public static int getSortOrder(Context ctx) {
        // An unset sort order reads as 3.
        return getIntPref(ctx, SORT_ORDER, 3);
    }

    public static void setChatMode(Context ctx, int position) {
        putIntPref(ctx, CHAT_MODE, position);
    }

    public static int getChatMode(Context ctx) {
        return getIntPref(ctx, CHAT_MODE, 0);
    }

    public static void setTokenSentToServer(Context ctx, boolean sendToServer) {
        putBooleanPref(ctx, SEND_TOKEN_TO_SERVER, sendToServer);
    }

    public static boolean isTokenSentToServer(Context ctx) {
        return getBooleanPref(ctx, SEND_TOKEN_TO_SERVER, false);
    }

    public static String getGcmToken(Context ctx) {
        // Returns null, not an empty string, when no token is stored, so callers must null-check.
        return getStringPref(ctx, GCM_TOKEN, null);
    }

    public static void setMatchRegion(Context ctx, String value) {
        putStringPref(ctx, MATCH_REGION, value);
    }

    public static String getMatchRegion(Context ctx) {
        // Defaults to the literal text ALL when no region was chosen.
        return getStringPref(ctx, MATCH_REGION, "ALL");
    }

    private static final String KEY_IGNORED_VERSION = "ignored.version";

    public static void markVersionIgnored(Context context) {
        // Stores the fixed threshold 226000, which isVersionIgnored compares against, so both
        // constants must change together.
        putIntPref(context, KEY_IGNORED_VERSION, 226000);
    }

    public static boolean isVersionIgnored(Context context) {
        int lastVersion = getIntPref(context, KEY_IGNORED_VERSION, -1);
        // An unset key gives -1, and 226000 <= -1 is false. After markVersionIgnored, the stored
        // 226000 makes this true, as any larger stored value would.
        return 226000 <= lastVersion;
    }

    private static final String KEY_LOCATION_ENABLED = "location.enabled";
    private static final String KEY_LATITUDE = "location.latitude";
    private static final String KEY_LONGITUDE = "location.longitude";

    public static boolean isLocationEnabled(Context context) {
        return getBooleanPref(context, KEY_LOCATION_ENABLED, false);
    }

    public static void setLocationEnabled(Context context, boolean enabled) {
        putBooleanPref(context, KEY_LOCATION_ENABLED, enabled);
    }

    public static Location getLastLocation(Context context) {
        // Rebuilds the last saved position from two float entries; returns null when none is
        // available.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // Read as float because setLastLocation stores floats, so coordinates come back with
            // float precision of about seven significant digits.
            double latitude = prefs.getFloat(KEY_LATITUDE, 0);
            double longitude = prefs.getFloat(KEY_LONGITUDE, 0);

            // Zero in both fields doubles as nothing stored, so a real position at exactly 0,0 is
            // also reported as null.
            if (latitude == 0 && longitude == 0) {
                return null;
            }

            // The provider name is left empty because the location comes from storage, not from a
            // provider.
            Location location = new Location("");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            return location;

        } catch (Exception e) {
            // Any read failure, such as a ClassCastException when a key holds a non-float value,
            // is treated as no location.
            return null;
        }
    }

    public static void setLastLocation(Context context, Location location) {
        // Both coordinates go through one editor, so a single commit stores them together;
        // location must be non-null.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putFloat(KEY_LATITUDE, (float) location.getLatitude())
                .putFloat(KEY_LONGITUDE, (float) location.getLongitude())
                .commit();
    }

    private static final String KEY_ADDRESS = "address";

    public static String getAddress(Context ctx) {
        return getStringPref(ctx, KEY_ADDRESS, null);
    }

    public static void setAddress(Context ctx, String address) {
        // A null address is ignored, so the previously saved address stays in place.
        if (address != null) {
            putStringValue(ctx, KEY_ADDRESS, address);
        }
    }

    private static final String KEY_POINT = "point";

    public static int getPoint(Context context) {
        // Read from point_pref rather than the default file, so getIntPref with the same key would
        // not find it.
        return getIntPointPref(context, KEY_POINT, 0);
    }

    public static void setPoint(Context context, int point) {
        Timber.d("Set point=%d", point);
        putIntPointPref(context, KEY_POINT, point);
    }


    private static final String KEY_CASH = "cash";

    public static int getCash(Context context) {
        // Cash shares the point_pref file with point, under its own key.
        return getIntPointPref(context, KEY_CASH, 0);
    }

    public static void setCash(Context context, int cash) {
        Timber.d("Set cash=%d", cash);
        putIntPointPref(context, KEY_CASH, cash);
    }

    private static final String KEY_VIBRATION = "vibration";

    public static boolean isVibrationEnabled(Context context) {
        // Vibration, sound, enter-to-send and notifications all default to enabled when never
        // written.
        return getBooleanPref(context, KEY_VIBRATION, true);
    }

    public static void setVibrationEnabled(Context context, boolean enabled) {
        putBooleanPref(context, KEY_VIBRATION, enabled);
    }

    private static final String KEY_ANONYMOUS = "anonymous";

    public static boolean isAnonymous(Context context) {
        return getBooleanPref(context, KEY_ANONYMOUS, false);
    }

    public static void setAnonymous(Context context, boolean enabled) {
        putBooleanPref(context, KEY_ANONYMOUS, enabled);
    }

    private static final String KEY_SOUND = "sound";

    public static boolean isSoundEnabled(Context context) {
        return getBooleanPref(context, KEY_SOUND, true);
    }

    public static void setSoundEnabled(Context context, boolean enabled) {
        putBooleanPref(context, KEY_SOUND, enabled);
    }

    private static final String KEY_ENTER_TO_SEND = "enter.to.send";

    public static boolean isEnterToSend(Context context) {
        return getBooleanPref(context, KEY_ENTER_TO_SEND, true);
    }

    public static void setEnterToSend(Context context, boolean enabled) {
        putBooleanPref(context, KEY_ENTER_TO_SEND, enabled);
    }

    private static final String KEY_IAB_PAYLOAD = "iab.payload";

    public static void setIabPayload(Context context, String sku, String payload) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The key is the payload prefix joined to the SKU, e.g. sku gold gives iab.payloadgold, so
        // each product keeps its own payload.
        putStringValue(context, KEY_IAB_PAYLOAD + sku, payload);
    }

    public static String getIabPayload(Context context, String sku) {
        // Returns an empty string when no payload was stored for that SKU.
        return getStringPref(context, KEY_IAB_PAYLOAD + sku, "");
    }

    private static final String KEY_NOTIFICATION_ENABLED = "notification";

    public static boolean isNotificationEnabled(Context context) {
        return getBooleanPref(context, KEY_NOTIFICATION_ENABLED, true);
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        putBooleanPref(context, KEY_NOTIFICATION_ENABLED, enabled);
    }

    public static boolean isNotifyMessageEnabled(Context context) {
        // Reads the notify.msg key, defaulting to true when never written.
        return getBooleanPref(context, SHOW_NOTIFY_KEY, true);
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        // commit() runs synchronously, so the value is on disk before this returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putStringPref(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static void putStringValue(Context context, String key, String value) {
        // Performs the same write as putStringPref: a committed string in the default file.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static boolean putIntPref(Context context, String key, int defaultValue) {
        // The third argument is the value stored. The result is commit()'s return, true when the
        // write reached storage.
        boolean result = PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, defaultValue).commit();
        return result;
    }

    public static int getIntPointPref(Context context, String key, int defaultValue) {
        // Uses the private point_pref file instead of the default preferences.
        return context.getSharedPreferences("point_pref", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static boolean putIntPointPref(Context context, String key, int defaultValue) {
        // Returns commit()'s result for the point_pref write.
        boolean result = context.getSharedPreferences("point_pref", Context.MODE_PRIVATE).edit().putInt(key, defaultValue).commit();
        return result;
    }

    public static long getLongPref(Context context, String key, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
    }

    public static void putLongPref(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
    }
}
