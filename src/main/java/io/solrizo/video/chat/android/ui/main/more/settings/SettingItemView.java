/*
 * Draws one settings row: the layout is inflated first, then onFinishInflate finds the title view,
 * and bind puts the item's string resource into it. Subclasses extend both steps for their own
 * widgets.
 */
package io.solrizo.video.chat.android.ui.main.more.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.solrizo.video.chat.android.R;

/**
 * A settings row showing its item's title; inflated from the settings_*_item_view layouts.
 */
public class SettingItemView extends LinearLayout {

    TextView titleView;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up only once inflation is done, so bind must not run before this point or
        // titleView is still null.
        titleView = findViewById(R.id.setting_title);
    }

    public void bind(Item item) {
        titleView.setText(item.titleRes);
    }

    /**
     * A row of the settings list; header rows use titleRes as their text too.
     */
    public static class Item {
        public final int titleRes;

        public Item(int titleRes) {
            this.titleRes = titleRes;
        }
    }
}
