/*
 * Adds a switch to the settings row: after inflation it finds the switch, and on bind it shows a
 * SwitchItem's checked flag. The item, not the widget, holds the state, so a row that is rebound
 * always shows the item's current value rather than whatever the recycled widget last showed.
 */
package io.solrizo.video.chat.android.ui.main.more.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import io.solrizo.video.chat.android.R;

/**
 * A settings row with a switch at its end.
 */
public class SettingSwitchItemView extends SettingItemView {

    CompoundButton settingSwitch;

    public SettingSwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        settingSwitch = findViewById(R.id.setting_switch);
    }

    /**
     * The old listener is dropped first, so showing the item's state reports no change; the
     * adapter attaches its listener after binding.
     */
    @Override
    public void bind(Item item) {
        super.bind(item);
        // Plain items leave the switch as it was.
        if (item instanceof SwitchItem) {
            settingSwitch.setOnCheckedChangeListener(null);
            settingSwitch.setChecked(((SwitchItem) item).checked);
        }
    }

    public static class SwitchItem extends Item {
        /**
         * Not final, so taps and failed requests can flip it; the row is then redrawn from it.
         */
        public boolean checked;

        public SwitchItem(int titleRes, boolean checked) {
            super(titleRes);
            this.checked = checked;
        }
    }
}
