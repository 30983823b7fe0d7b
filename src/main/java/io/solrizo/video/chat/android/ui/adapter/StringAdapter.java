/*
 * Shows a fixed array of strings in a spinner, each as the text of a platform spinner row in both
 * the closed view and the drop-down.
 */
package io.solrizo.video.chat.android.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter over fixed strings, with the platform spinner layouts.
 */
public class StringAdapter extends ArrayAdapter<String> {

    public StringAdapter(Context context, String[] strings) {
        super(context, android.R.layout.simple_spinner_item, strings);
        // Gives drop-down rows their own platform layout instead of the closed spinner's.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
