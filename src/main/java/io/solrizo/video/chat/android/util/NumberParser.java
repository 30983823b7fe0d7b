package io.solrizo.video.chat.android.util;

import java.text.NumberFormat;

public class NumberParser {

    /**
     * Any parse failure, including null, decimals like "12.5" or out-of-range numbers, returns
     * defaultValue.
     */
    public static final int parseIntOrDefault(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int parse(String text, int defaultValue) {
        return parseIntOrDefault(text, defaultValue);
    }

    public static int parseInt(String text, int defaultValue) {
        return parseIntOrDefault(text, defaultValue);
    }

    /**
     * Null when the text is not an int.
     */
    public static Integer parseInteger(String text) {
        try {
            return Integer.valueOf(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static long parseOrDefault(String text, long defaultValue) {
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * A whole number with the locale's grouping, e.g. "12,500"; other text is returned as it is.
     */
    public static String formatNumber(String text) {
        try {
            return NumberFormat.getInstance().format(Long.parseLong(text));
        } catch (Exception e) {
            return text;
        }
    }
}
