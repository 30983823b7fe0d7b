/*
 * Adapts an enum's constants to an Android spinner. The constructor caches the constants in
 * declaration order and looks up a public string(Context) method once, by reflection. getView and
 * getDropDownView reuse or inflate a platform row, and bindView sets its text1 from getTitle.
 * Positions follow ordinal order and also serve as item ids, and subclasses can replace the row
 * layouts or the title.
 */
package io.solrizo.video.chat.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * Spinner adapter over the constants of an enum. Each row's android.R.id.text1 shows the
 * constant's title: the app's enums give it through their string(Context) method, other enums
 * show their name.
 */
public class EnumAdapter<T extends Enum<T>> extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final T[] values;
    /**
     * Null when the enum has no public string(Context) method, in which case getTitle uses name().
     */
    private final Method titleMethod;

    public EnumAdapter(Context context, Class<T> enumClass) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.values = enumClass.getEnumConstants();
        Method method = null;
        try {
            // getMethod finds only public methods, inherited ones included, so a non-public string
            // method is never used.
            method = enumClass.getMethod("string", Context.class);
        } catch (NoSuchMethodException ignored) {
            // The name is shown instead.
        }
        this.titleMethod = method;
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public T getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused as is, so a recycled row must also contain text1. Rows from
        // newView always do.
        View view = convertView != null ? convertView : newView(inflater, position, parent);
        bindView(getItem(position), view);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newDropDownView(inflater, position, parent);
        bindView(getItem(position), view);
        return view;
    }

    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        return inflater.inflate(android.R.layout.simple_spinner_item, container, false);
    }

    public View newDropDownView(LayoutInflater inflater, int position, ViewGroup container) {
        return inflater.inflate(android.R.layout.simple_spinner_dropdown_item, container, false);
    }

    private void bindView(T item, View view) {
        TextView text = view.findViewById(android.R.id.text1);
        text.setText(getTitle(item));
    }

    protected String getTitle(T item) {
        if (titleMethod != null) {
            try {
                // A constant whose string(Context) throws, or returns something that is not a
                // String, falls back to its name instead of breaking the row.
                return (String) titleMethod.invoke(item, context);
            } catch (Exception ignored) {
                // Falls back to the name.
            }
        }
        // Example: a constant RED in an enum without a string method shows as "RED".
        return item.name();
    }
}
