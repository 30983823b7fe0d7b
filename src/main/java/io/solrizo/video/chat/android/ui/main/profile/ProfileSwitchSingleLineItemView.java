/*
 * Adds a switch to the single-line profile row, driven by a SwitchItem that carries the checked
 * and enabled flags on top of the base icon and text. bind first fills the inherited icon and
 * text, then applies the two flags.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.solrizo.video.chat.android.R;

public class ProfileSwitchSingleLineItemView extends ProfileSingleLineItemView {

    @BindView(R.id.profile_item_switch)
    SwitchCompat switchView;


    public ProfileSwitchSingleLineItemView(Context context,
                                           AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);
    }

    public void bind(SwitchItem item) {
        super.bind(item);

        // This enables or disables the row view itself; the switch's own enabled flag is not
        // changed here.
        setEnabled(item.enabled);
        this.switchView.setChecked(item.checked);
    }

    public static class SwitchItem extends Item {
        public boolean checked;

        public boolean enabled;

        /**
         * Goes through Item(icon, text), so the text is plain and there is no detail line.
         */
        public SwitchItem(int icon,
                          String text,
                          boolean enabled,
                          boolean checked) {
            super(icon, text);

            this.enabled = enabled;
            this.checked = checked;
        }

        public SwitchItem(int icon,
                          String text,
                          boolean checked) {
            // Defaults the row to enabled.
            this(icon, text, true, checked);
        }
    }
}
