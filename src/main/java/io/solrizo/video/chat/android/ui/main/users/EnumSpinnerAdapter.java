/*
 * Supplies spinner views for an enum's constants on top of EnumAdapter. The closed spinner uses
 * the toolbar_spinner_item layout, and each drop-down row uses the platform's simple spinner
 * drop-down item.
 */
package io.solrizo.video.chat.android.ui.main.users;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.ui.adapter.EnumAdapter;

public class EnumSpinnerAdapter<T extends Enum<T>> extends EnumAdapter<T> {

    public EnumSpinnerAdapter(Context context, Class<T> enumClass) {
        super(context, enumClass);
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        return inflater.inflate(R.layout.toolbar_spinner_item, container, false);
    }

    @Override
    public View newDropDownView(LayoutInflater inflater, int position, ViewGroup container) {
        CheckedTextView view = (CheckedTextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, container, false);
        // 0xFFFFFFFF is opaque white in ARGB. The cast above only holds while the platform
        // drop-down row has a CheckedTextView as its root.
        view.setTextColor(0xFFFFFFFF);
        return view;
    }
}
