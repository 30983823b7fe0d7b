/*
 * Shows a fixed array of setting items in a RecyclerView, where the kind of each row depends only
 * on its position. getItemViewType maps a position to one of four view types using the position
 * constants at the end of the class: header, divider, switch row or single-line text row.
 * onCreateViewHolder builds the matching view, and onBindViewHolder fills it from the item at the
 * same index. Switch rows store their checked state in the SwitchItem objects held in items. Row
 * taps and direct switch toggles both report the item and its position to the listener.
 */
package io.solrizo.video.chat.android.ui.main.more.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.ui.widget.DividerView;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final OnSettingClickListener listener;
    private final SettingItemView.Item[] items;

    public SettingsAdapter(OnSettingClickListener listener, SettingItemView.Item[] items) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because default shares the branch with case 1, any unknown view type also gets a
        // single-line text row.
        switch (viewType) {
            default:
            case 1:
                // The cast requires the root of the inflated layout to be a SettingTextItemView,
                // or a ClassCastException is thrown here.
                return new SettingItemHolder((SettingTextItemView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.settings_single_line_item_view, parent, false));
            case 2:
                return new SettingItemHolder((SettingSwitchItemView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.settings_switch_item_view, parent, false));
            case 3:
                return new WidgetHolder(new DividerView(parent.getContext()));
            case 0:
                return new TitleHolder(new SettingsHeaderView(parent.getContext()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are checked before dividers and switches. Any position not named in these lists,
        // including every SPARE_KIND position, falls through to type 1, a text row.
        if (position == TITLE_KIND_1 ||position == TITLE_KIND_2 ||position == TITLE_KIND_3 ||position == TITLE_KIND_4 ||position == TITLE_KIND_5 ||position == TITLE_KIND_6 ||position == TITLE_KIND_7 ||position == TITLE_KIND_8) {
            return 0;
        }
        if (position == WIDGET_KIND_1 ||position == WIDGET_KIND_2 ||position == WIDGET_KIND_3 ||position == WIDGET_KIND_4 ||position == WIDGET_KIND_5 ||position == WIDGET_KIND_6 ||position == WIDGET_KIND_7) {
            return 3;
        }
        else if (position == SWITCH_KIND_1 ||position == SWITCH_KIND_2 ||position == SWITCH_KIND_3 ||position == SWITCH_KIND_4 ||position == SWITCH_KIND_5 ||position == SWITCH_KIND_6) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // WidgetHolder rows are dividers with nothing to bind, so neither branch handles them.
        if (holder instanceof SettingItemHolder) {
            ((SettingItemHolder)holder).bind(items[position]);
        } else if (holder instanceof TitleHolder) {
            ((TitleHolder)holder).titleView.setText(items[position].titleRes);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the array and not from the position constants, so the array length
        // has to match the layout those constants describe.
        return items.length;
    }

    public SettingItemView.Item getItem(int position) {
        return items[position];
    }

    final class SettingItemHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        final SettingItemView itemView;

        public SettingItemHolder(SettingItemView itemView) {
            super(itemView);
            this.itemView = itemView;
            // The listener is attached once, when the holder is created. The row is then found
            // from the layout position at click time, so it stays correct when the holder is
            // reused.
            this.itemView.setOnClickListener(v -> handleClick(itemView, v));
        }

        private void handleClick(SettingItemView itemView, View v) {
            int pos = getLayoutPosition();

            if (itemView instanceof SettingSwitchItemView) {
                SettingSwitchItemView switchItemView = (SettingSwitchItemView)itemView;

                // The checked listener is removed before setChecked is called. Otherwise
                // onCheckedChanged would also run for this programmatic change and call the
                // listener a second time.
                switchItemView.settingSwitch.setOnCheckedChangeListener(null);
                // This cast assumes that the item at a switch row's position is a SwitchItem.
                SettingSwitchItemView.SwitchItem switchItem = (SettingSwitchItemView.SwitchItem) items[pos];
                // The stored state is flipped first, and the switch is then set to match it, so
                // the model and the view agree. For example, an item that was unchecked becomes
                // checked in both.
                switchItem.checked = !switchItem.checked;
                switchItemView.settingSwitch.setOnCheckedChangeListener(null);
                switchItemView.settingSwitch.setChecked(switchItem.checked);
                switchItemView.settingSwitch.setOnCheckedChangeListener(this);
            }

            // items[pos] has the static type Item, so taps on both text and switch rows go to the
            // Item overload of onSettingItemClick.
            listener.onSettingItemClick(items[pos], pos);
        }

        public void bind(SettingItemView.Item item) {
            itemView.bind(item);
            // Only switch rows take part in onCheckedChanged. The listener is set again on each
            // bind, after itemView.bind has run.
            if (itemView instanceof SettingSwitchItemView) {
                SettingSwitchItemView switchItemView = (SettingSwitchItemView) itemView;

                switchItemView.settingSwitch.setOnCheckedChangeListener(this);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // This handles a toggle made on the switch itself. The new state is copied into the
            // item before the listener is told.
            final int pos = getLayoutPosition();
            SettingSwitchItemView.SwitchItem switchItem = (SettingSwitchItemView.SwitchItem)items[pos];
            switchItem.checked = isChecked;

            // The cast selects the SwitchItem overload at compile time, so switch toggles reach a
            // different method than row taps.
            listener.onSettingItemClick((SettingSwitchItemView.SwitchItem) items[pos], pos);
        }

    }

    final class WidgetHolder extends RecyclerView.ViewHolder {

        public WidgetHolder(View itemView) {
            super(itemView);
        }

    }

    final class TitleHolder extends RecyclerView.ViewHolder {

        final TextView titleView;

        public TitleHolder(TextView itemView) {
            super(itemView);
            this.titleView = itemView;
        }
    }

    /**
     * Row taps arrive through the Item overload. Direct switch toggles arrive through the
     * SwitchItem overload.
     */
    public interface OnSettingClickListener {
        void onSettingItemClick(SettingItemView.Item item, int position);

        void onSettingItemClick(SettingSwitchItemView.SwitchItem item, int position);
    }

    // Row positions in the settings list, numbered in declaration order
    private static int typeCounter = 0;
    /**
     * Static initializers run in the order they are written, so these constants take the values 0
     * to 28 in sequence. For example, TITLE_KIND_1 is 0, SPARE_KIND_1 is 1, WIDGET_KIND_1 is 2 and
     * SWITCH_KIND_3 is 4. Reordering these lines changes which row appears at which position.
     */
    public static final int TITLE_KIND_1                   = typeCounter++;
    public static final int SPARE_KIND_1                   = typeCounter++;
    public static final int WIDGET_KIND_1                  = typeCounter++;
    public static final int TITLE_KIND_4                   = typeCounter++;
    public static final int SWITCH_KIND_3                  = typeCounter++;
    public static final int SWITCH_KIND_4                  = typeCounter++;
    public static final int SWITCH_KIND_2                  = typeCounter++;
    public static final int WIDGET_KIND_2                  = typeCounter++;
    public static final int TITLE_KIND_2                   = typeCounter++;
    public static final int SWITCH_KIND_6                  = typeCounter++;
    public static final int WIDGET_KIND_3                  = typeCounter++;
    public static final int TITLE_KIND_3                   = typeCounter++;
    public static final int SWITCH_KIND_1                  = typeCounter++;
    public static final int SWITCH_KIND_5                  = typeCounter++;
    public static final int WIDGET_KIND_4                  = typeCounter++;
    public static final int TITLE_KIND_5                   = typeCounter++;
    public static final int SPARE_KIND_2                   = typeCounter++;
    public static final int WIDGET_KIND_5                  = typeCounter++;
    public static final int TITLE_KIND_6                   = typeCounter++;
    public static final int SPARE_KIND_3                   = typeCounter++;
    public static final int SPARE_KIND_4                   = typeCounter++;
    public static final int SPARE_KIND_5                   = typeCounter++;
    public static final int WIDGET_KIND_6                  = typeCounter++;
    public static final int TITLE_KIND_7                   = typeCounter++;
    public static final int SPARE_KIND_6                   = typeCounter++;
    public static final int SPARE_KIND_7                   = typeCounter++;
    public static final int WIDGET_KIND_7                  = typeCounter++;
    public static final int TITLE_KIND_8                   = typeCounter++;
    public static final int SPARE_KIND_8                   = typeCounter++;

}
