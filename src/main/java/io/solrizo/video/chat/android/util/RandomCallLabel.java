/*
 * Null and empty ids give an empty label rather than a lone '#'.
 */
package io.solrizo.video.chat.android.util;

import java.util.Locale;

/**
 * A short label for a random video chat in report notifications: the room id is long and opaque,
 * so only its last six characters are shown, upper-cased and prefixed with '#'.
 */
public class RandomCallLabel {

    public static String format(String roomId) {
        if (roomId == null || roomId.isEmpty()) {
            return "";
        }
        // Math.max keeps ids shorter than six characters whole; for example, "ab12" gives "#AB12".
        return "#" + roomId.substring(Math.max(0, roomId.length() - 6)).toUpperCase(Locale.ROOT);
    }
}
