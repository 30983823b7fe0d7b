/*
 * Maps a stored value back to text by parsing it as an index into the string array. format and
 * formatStatus are aliases of getStatusMessage.
 */
package io.solrizo.video.chat.android.util;

import android.content.Context;

import io.solrizo.video.chat.android.R;

/**
 * Status messages are stored as the index of the chosen entry of status_message_options.
 */
public class ValueFormatter {

    /**
     * The entry text for a stored index; any other text is shown as it is, and null as "".
     */
    public static String getStatusMessage(Context context, String value) {
        if (value == null) {
            return "";
        }
        String[] options = context.getResources().getStringArray(R.array.status_message_options);
        // Non-numeric text parses to -1, which fails the range check, so free text passes through.
        // For example, "2" gives the third entry, while "7" with five entries returns "7".
        int index = NumberParser.parseIntOrDefault(value, -1);
        return index >= 0 && index < options.length ? options[index] : value;
    }

    public static String format(Context context, String value) {
        return getStatusMessage(context, value);
    }

    public static String formatStatus(Context context, String value) {
        return getStatusMessage(context, value);
    }
}
