/*
 * Reads a user status int as a bit set: each predicate tests one flag. The color and text helpers
 * choose a single display state by precedence: in-call beats away, away beats online, and anything
 * else falls back to a default color or to a relative time built from the given timestamp.
 */
package io.solrizo.video.chat.android.data.model.category;

import android.content.Context;
import android.text.format.DateUtils;

import io.solrizo.video.chat.android.R;

/**
 * User status options
 *
 */

public class UserStatus {

    public static boolean isOnline(int status) {
        return hasFlag(status, 1);
    }

    public static boolean isInCall(int status) {
        return hasFlag(status, 2);
    }

    public static boolean isInGame(int status) {
        return hasFlag(status, 8);
    }

    public static boolean isVideoEnabled(int status) {
        return hasFlag(status, 1 << 8);
    }

    public static boolean isAway(int status) {
        return hasFlag(status, 4);
    }

    public static boolean isNoDisturb(int status) {
        return hasFlag(status, 1 << 9);
    }

    /**
     * Example: status 7 has the online, in-call and away bits, and it returns the in-call color
     * because that check runs first.
     */
    public static int getStatusColor(int status) {
        if (isInCall(status)) return 0xFFD50000;
        if (isAway(status)) return 0xFFFFC107;
        if (isOnline(status)) return 0xFFB2FF59;
        return 0xFF448AFF;
    }

    public static String getStatusText(Context context, int status, long timestamp) {
        if (isInCall(status)) return context.getString(R.string.in_call);
        if (isAway(status)) return context.getString(R.string.away);
        if (isOnline(status)) return context.getString(R.string.online);
        // The span is measured from the timestamp to now, with second granularity and abbreviated
        // units, so it is recomputed on every call.
        return context.getString(R.string.profile_logined,
                DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(),
                        DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL));
    }

    /**
     * True only when every bit of flag is set; with these single-bit flags this is a plain bit
     * test, e.g. status 5 holds flags 1 and 4 but not 2.
     */
    private static boolean hasFlag(int status, int flag) {
        return (status & flag) == flag;
    }
}
