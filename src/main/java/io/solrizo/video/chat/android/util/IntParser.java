/*
 * Null, blank, non-numeric and out-of-range text all return defaultValue instead of throwing.
 */
package io.solrizo.video.chat.android.util;

public class IntParser {

    public static final int parseIntOrDefault(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }

}
