/*
 * Base spinner adapter over a fixed array, where ArrayAdapter creates and recycles the rows and a
 * subclass fills them. Both the closed view and the drop-down rows pass through bindView after
 * ArrayAdapter has put the item's text into text1, so bindView can replace that text or style the
 * row.
 */
package io.solrizo.video.chat.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter over an array whose rows are filled by the subclass. Rows use the platform
 * spinner layouts, whose text view is android.R.id.text1.
 */
public abstract class ObjectArrayAdapter<T> extends ArrayAdapter<T> {

    public ObjectArrayAdapter(Context context, T[] objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        // Without this the drop-down rows would use the closed spinner's layout.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public abstract void bindView(T value, int position, View view);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // ArrayAdapter has already filled text1 here, so bindView runs last and whatever it sets
        // is what the row shows.
        bindView(getItem(position), position, view);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        bindView(getItem(position), position, view);
        return view;
    }
}
