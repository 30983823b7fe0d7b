/*
 * Wraps JDK integer and long parsing so bad input yields a caller-given default, null, or the
 * unchanged text instead of an exception. parse and parseInt are aliases of the inherited
 * parseIntOrDefault. formatNumber reuses Long.parseLong, so only whole numbers are regrouped.
 */
package io.solrizo.video.chat.android.util;

import java.text.NumberFormat;

/**
 * Number parsing with defaults instead of exceptions; parseIntOrDefault comes from IntParser.
 */
public class NumberParser extends IntParser {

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
            // Null, empty text, decimals and values outside the int range all make valueOf throw,
            // and all give null here.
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
            // NumberFormat.getInstance uses the default locale at call time, so the grouping
            // separator follows the device language.
            return NumberFormat.getInstance().format(Long.parseLong(text));
        } catch (Exception e) {
            return text;
        }
    }
}
