package io.solrizo.video.chat.android.ui.main.users;

import android.content.Context;

/**
 * The filter spinners' adapter in UsersFragment; it is the same toolbar-style adapter as
 * EnumSpinnerAdapter.
 */
public class EnumSpinnerAdapter2<T extends Enum<T>> extends EnumSpinnerAdapter<T> {

    public EnumSpinnerAdapter2(Context context, Class<T> enumClass) {
        super(context, enumClass);
    }
}
