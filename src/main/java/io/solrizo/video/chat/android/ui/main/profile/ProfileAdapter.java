/*
 * Builds the rows of a fixed-length profile list in a RecyclerView from one User. setUser fills
 * the shared items array, indexed by the ROW_ constants, and then refreshes the list.
 * getItemViewType turns each position into a view-type code, onCreateViewHolder inflates a view
 * for that code and tints it with the user's color, and onBindViewHolder fills the view from
 * items. getItemCount stays 0 until setUser has run, so no holder is created or bound before user
 * and the tint lists exist. A switch toggle writes its new state back into items and reports it to
 * the listener.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renrorix.location.util.DistanceFormatter;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.LastSync;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.ui.widget.DividerView;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.DrawableHelper;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.ValueFormatter;
import io.realm.Realm;

import java.util.Locale;

public class ProfileAdapter extends ProfileItemsAdapter {

    /**
     * Counter read by the ROW_ initializers below. Static fields initialize in text order, so it
     * must be declared before them. Once they have run it holds the row count, 12, which the
     * constructor passes on as the size of the items array.
     */
    private static int nextConstantIndex = 0;

    /**
     * Each row constant is both its adapter position and its index into items: ROW_APP_HEADER is
     * 0, ROW_MESSAGE is 1, and so on through ROW_MUTE at 11. Reordering these lines reorders the
     * screen.
     */
    public static final int ROW_APP_HEADER = nextConstantIndex++;
    public static final int ROW_MESSAGE = nextConstantIndex++;
    public static final int ROW_HEARTS = nextConstantIndex++;
    public static final int ROW_RANCAM_SCORE = nextConstantIndex++;
    public static final int ROW_SPACER = nextConstantIndex++;
    public static final int ROW_PROFILE_HEADER = nextConstantIndex++;
    public static final int ROW_COUNTRY = nextConstantIndex++;
    public static final int ROW_LANGUAGE = nextConstantIndex++;
    public static final int ROW_LOCATION = nextConstantIndex++;
    public static final int ROW_DIVIDER = nextConstantIndex++;
    public static final int ROW_NOTIFICATIONS_HEADER = nextConstantIndex++;
    public static final int ROW_MUTE = nextConstantIndex++;

    private final Context context;
    private User user;

    /**
     * A ColorStateList uses the first state set that matches the view's state. The checked set
     * therefore takes the first color, and the empty set matches every other state.
     */
    private static final int[][] checkedStateSets =
            new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}};

    /**
     * Built in setUser from the user's color and used by onCreateViewHolder for switch rows. They
     * must exist before the first holder is created.
     */
    ColorStateList thumbTintList, trackTintList;

    public ProfileAdapter(ProfileFragment fragment) {
        super(fragment, nextConstantIndex);
        // By the time this constructor runs, nextConstantIndex is fully counted, so the superclass
        // receives 12.
        context = fragment.getContext();
    }

    public void setUser(User user) {
        this.user = user;
        // Replaces every data row from the given user, then refreshes the whole list. Header,
        // spacer and divider rows have no item and are drawn from their position alone.
        items[ROW_MESSAGE] = new ProfileSingleLineItemView.Item(R.drawable.ic_comment_processing_white_24dp, ValueFormatter.format(context, user.getTagline()), "");
        items[ROW_HEARTS] = new ProfileSingleLineItemView.Item(R.drawable.ic_favorite_black_24dp, context.getString(R.string.hearts_per_minute), user.getStatus() + "");
        // The score shows only when the balance is positive. For example, a balance of 4.2 with a
        // getLastLogin of 17 reads "4.2 (17)". A balance of zero or less shows the not-available
        // text.
        items[ROW_RANCAM_SCORE] = new ProfileSingleLineItemView.Item(R.drawable.ic_star_circle_white_24dp, context.getString(R.string.rancam_score), user.getBalance() > 0 ? String.format("%.1f (%d)", user.getBalance(), user.getLastLogin()) : context.getString(R.string.not_available));

        Locale countryLocale;
        try {
            // The language code and the upper-cased getIntro value form the locale that supplies
            // both the country and the language row.
            countryLocale = new Locale(user.getLanguage(), user.getIntro().toUpperCase());
        } catch (Exception e) {
            // Any exception here, such as a null getIntro, falls back to the device locale, so
            // those two rows still get a value.
            countryLocale = Locale.getDefault();
        }

        items[ROW_COUNTRY] = new ProfileSingleLineItemView.Item(R.drawable.ic_flag_black_24dp, context.getString(R.string.country), countryLocale.getDisplayCountry());
        items[ROW_LANGUAGE] = new ProfileSingleLineItemView.Item(R.drawable.ic_language_black_24dp, context.getString(R.string.language), countryLocale.getDisplayLanguage());

        // There are three cases. If location is turned off in the app preferences, the row shows a
        // disabled message. If either coordinate is null or exactly 0, the row shows not
        // available. Otherwise the row shows the formatted distance.
        if (!AppPreferences.isLocationEnabled(context)) {
            items[ROW_LOCATION] = new ProfileSingleLineItemView.Item(R.drawable.ic_place_black_24dp, context.getString(R.string.location_disabled));

        } else if (user.getLatitude() == null || user.getLatitude() == 0 || user.getLongitude() == null || user.getLongitude() == 0) {
            items[ROW_LOCATION] = new ProfileSingleLineItemView.Item(R.drawable.ic_place_black_24dp, context.getString(R.string.not_available));

        } else {
            Location loc = AppPreferences.getLastLocation(context);
            final StringBuilder builder = new StringBuilder(20);
            // Distance runs from the last location saved in AppPreferences to the user's
            // coordinates. The user's locale text is appended after a comma when it is non-empty.
            builder.append(DistanceFormatter.format(loc, user.getLatitude(), user.getLongitude()));
            if (!TextUtils.isEmpty(user.getLocale())) {
                builder.append(", ").append(user.getLocale());
            }
            items[ROW_LOCATION] = new ProfileSingleLineItemView.Item(R.drawable.ic_place_black_24dp, builder.toString());
        }

        items[ROW_MUTE] = new ProfileSwitchSingleLineItemView.SwitchItem(R.drawable.ic_notifications_off_white_24dp,
                context.getString(R.string.mute),
                RealmHelper.executeForResult(realm -> isFavorite(user, realm), true));

        // The value from getHeight is the tint for the checked state. Unchecked states use fixed
        // greys.
        thumbTintList = new ColorStateList(checkedStateSets,
                new int[]{user.getHeight(), 0xFFF1F1F1});
        trackTintList = new ColorStateList(checkedStateSets,
                new int[]{user.getHeight() & 0x4DFFFFFF, 0xFFAFAFAF});

        notifyDataSetChanged();
    }

    private static Boolean isFavorite(User user, Realm realm) {
        // Looks up the first LastSync whose "id" field equals the user's id. Any match counts as
        // true.
        return realm.where(LastSync.class)
                .equalTo("id", user.getUserId())
                .findFirst() != null;
    }

    // view types: 0 header, 1 single line, 3 divider, 4 single line with switch
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // These codes must match getItemViewType. Any unknown code falls through to the
        // single-line layout. Each branch reads user for its tint, which is safe because
        // getItemCount returns 0 until setUser has set it.
        switch (viewType) {
            default:
            case 1:
                final ProfileSingleLineItemView lineItem = (ProfileSingleLineItemView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.profile_single_line_item_view, parent, false);

                lineItem.iconView.setColorFilter(user.getHeight());
                // Some single-line layouts have no detail view, so it is tinted only when present.
                if (lineItem.detailTextView != null) {
                    lineItem.detailTextView.setTextColor(user.getHeight());
                }

                return new ProfileItemsAdapter.SingleLineViewHolder(lineItem);

            case 4:

                ProfileSwitchSingleLineItemView switchItem = (ProfileSwitchSingleLineItemView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.profile_switch_item_view, parent, false);

                switchItem.iconView.setColorFilter(user.getHeight());

                Drawable trackDrawable = switchItem.switchView.getTrackDrawable();
                Drawable thumbDrawable = switchItem.switchView.getThumbDrawable();

                // The tint lists let the switch track and thumb follow the checked state
                // automatically.
                DrawableCompat.setTintList(trackDrawable, trackTintList);
                DrawableCompat.setTintList(thumbDrawable, thumbTintList);

                return new ProfileItemsAdapter.SingleLineViewHolder(switchItem);

            case 0:
                final ProfileHeaderTextView header = new ProfileHeaderTextView(parent.getContext());
                header.setTextColor(user.getHeight());
                return new ProfileItemsAdapter.HeaderViewHolder(header);

            case 3:
                final DividerView spacer = new DividerView(parent.getContext());
                return new ProfileItemsAdapter.PlaceholderViewHolder(spacer);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Header text is chosen by position: the app name at ROW_APP_HEADER, "profile" at
        // ROW_PROFILE_HEADER, and the notifications title for the only other header row.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).headerView.setText(
                    position == ROW_APP_HEADER ? R.string.app_name :
                            (position == ROW_PROFILE_HEADER ? R.string.profile : R.string.title_notifications)
            );

        } else if (holder instanceof SingleLineViewHolder) {
            final ProfileSingleLineItemView.Item item = items[position];
            if (item != null) {
                ((ProfileItemsAdapter.SingleLineViewHolder) holder).bind(item, position);
                final TextView detailTextView = ((ProfileItemsAdapter.SingleLineViewHolder) holder).lineItem.detailTextView;
                if (detailTextView != null) {
                    // Only the country row gets a leading drawable from the getIntro code. Every
                    // other row clears it, because a recycled holder may still carry the country
                    // drawable.
                    if (position == ROW_COUNTRY) {
                        detailTextView.setCompoundDrawablesWithIntrinsicBounds(DrawableHelper.getDrawable(context, user.getIntro()), null, null, null);
                    } else {
                        detailTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                }
            }

            // The listener is set on each bind so a reused switch reports its current position and
            // item, not the row it showed before.
            if (((ProfileItemsAdapter.SingleLineViewHolder) holder).lineItem instanceof ProfileSwitchSingleLineItemView) {
                ((ProfileSwitchSingleLineItemView) ((ProfileItemsAdapter.SingleLineViewHolder) holder).lineItem).switchView.setOnCheckedChangeListener(
                        (buttonView, isChecked) -> {
                            ProfileAdapter.this.onSwitchChanged(position, item, buttonView, isChecked);
                        }
                );
            }
        }
    }

    private void onSwitchChanged(int position, ProfileSingleLineItemView.Item item, CompoundButton buttonView, boolean isChecked) {
        ((ProfileSwitchSingleLineItemView.SwitchItem) items[position]).checked = isChecked;
        listener.onSwitchItemChanged((ProfileSwitchSingleLineItemView.SwitchItem) item, position);
    }

    @Override
    public int getItemViewType(int position) {

        // Rows map to view types as follows: the three header rows give 0, spacer and divider give
        // 3, ROW_MUTE gives 4, and every remaining row gives 1.
        if (position != ROW_PROFILE_HEADER && position != ROW_APP_HEADER && position != ROW_NOTIFICATIONS_HEADER) {
            if (position == ROW_SPACER || position == ROW_DIVIDER) {
                return 3;
            } else if (position == ROW_MUTE) {
                return 4;
            } else {
                return 1;
            }

        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // Until setUser runs the list is empty. After that it always shows all 12 rows.
        return user != null ? items.length : 0;
    }

}
