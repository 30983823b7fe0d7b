/*
 * Adds nothing to the base row; it gives title-only rows that react to a tap their own view class.
 */
package io.solrizo.video.chat.android.ui.main.more.settings;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A settings row with its title only, opened by a tap.
 */
public class SettingTextItemView extends SettingItemView {

    public SettingTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
