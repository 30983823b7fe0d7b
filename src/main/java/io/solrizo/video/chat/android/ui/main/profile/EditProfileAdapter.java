/*
 * Edit-profile list built on ProfileItemsAdapter, with one fixed row per type constant, so a row's
 * position equals its type constant. setUser turns the User into DoubleItem entries in the shared
 * items array. ProfileItemsAdapter's holders then route taps back to the activity, which acts as
 * the listener. The header and photo slots are drawn as header text and the divider slot as a bare
 * DividerView. onBindViewHolder skips any empty slot.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.ui.widget.DividerView;
import io.solrizo.video.chat.android.util.AgeFormatter;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.ColorUtils;
import io.solrizo.video.chat.android.util.ValueFormatter;
import org.threeten.bp.LocalDate;

public class EditProfileAdapter extends ProfileItemsAdapter {

  public static final int headerItemType, photoItemType, displayNameItemType, statusItemType,
      rateItemType, reviewsItemType, birthdayItemType, colorItemType, locationItemType,
      dividerItemType;
  private static final int[][] colorStates = new int[][] {
      new int[] { android.R.attr.state_checked }, new int[] {} };
  /**
   * Counts the row types handed out below. Its final value, 10, becomes the size of items and the
   * row count.
   */
  private static int itemTypeCounter = 0;

  static {
    // The order of these assignments fixes each row's position: header 0, display name 1, status
    // 2, rate 3, reviews 4, color 5, divider 6, photo 7, birthday 8, location 9.
    headerItemType = itemTypeCounter++;
    displayNameItemType = itemTypeCounter++;
    statusItemType = itemTypeCounter++;
    rateItemType = itemTypeCounter++;
    reviewsItemType = itemTypeCounter++;
    colorItemType = itemTypeCounter++;
    dividerItemType = itemTypeCounter++;
    photoItemType = itemTypeCounter++;
    birthdayItemType = itemTypeCounter++;
    locationItemType = itemTypeCounter++;
  }

  private final Context activity;
  private User user;

  public EditProfileAdapter(EditProfileActivity activity, User user) {
    // The activity serves as both the ProfileItemListener and the Context. items gets one slot per
    // row type.
    super(activity, itemTypeCounter);
    this.activity = activity;
    setUser(user);
  }

  /**
   * Rebuilds every text row from user, which must not be null. It does not call any notify method,
   * so if the user is replaced after the list is shown, the caller has to notify the adapter for
   * the rows to redraw.
   */
  public void setUser(User user) {
    this.user = user;
    items[displayNameItemType] = new ProfileDoubleLineItemView.DoubleItem(
        R.drawable.ic_person_black_24dp, user.getRegion(),
        activity.getString(R.string.edit_display_name));
    items[statusItemType] =
        new ProfileDoubleLineItemView.DoubleItem(R.drawable.ic_comment_processing_white_24dp,
            ValueFormatter.formatStatus(activity, user.getTagline()), activity.getString(R.string.edit_status_message));
    items[rateItemType] = new ProfileDoubleLineItemView.DoubleItem(R.drawable.ic_heart_box_white_24dp,
        activity.getString(R.string.rate_format, user.getStatus()), activity.getString(R.string.edit_rate));
    // Shows getBalance to one decimal, followed by getLastLogin in parentheses, when getBalance is
    // above 0; otherwise it shows the not-available string. For example, 4.5 and 12 give "4.5
    // (12)".
    items[reviewsItemType] = new ProfileDoubleLineItemView.DoubleItem(R.drawable.ic_star_circle_white_24dp,
        user.getBalance() > 0 ?
        String.format("%.1f (%d)", user.getBalance(), user.getLastLogin())
          : activity.getString(R.string.not_available),
        activity.getString(R.string.check_reviews));
    // Masks off the top byte and prints six uppercase hex digits, so 0xFF1A2B3C becomes "#1A2B3C".
    // The same string is passed to ColorUtils.colorize as both the text and the color.
    final String hexColor = String.format("#%06X", 0xFFFFFF & user.getHeight());
    // getCity must hold an ISO yyyy-MM-dd date. Anything else makes LocalDate.parse throw
    // DateTimeParseException, which aborts setUser.
    final LocalDate birthDate = LocalDate.parse(user.getCity());
    // The text is the date in the locale's long format followed by the AgeFormatter age in
    // parentheses.
    items[birthdayItemType] = new ProfileDoubleLineItemView.DoubleItem(R.drawable.ic_cake_black_24dp,
        String.format("%s (%d)", birthDate.format(org.threeten.bp.format.DateTimeFormatter.ofLocalizedDate(
            org.threeten.bp.format.FormatStyle.LONG)),
          AgeFormatter.calculateAge(birthDate)), activity.getString(R.string.profile_update_birth_date));
    items[colorItemType] = new ProfileDoubleLineItemView.DoubleItem(R.drawable.ic_palette_white_24dp,
      ColorUtils.colorize(hexColor, hexColor),
            activity.getString(R.string.profile_update_color), true);
    // Coordinates count as known only when both are non-null and non-zero, so a position with
    // either coordinate exactly 0 takes the else branch. When known, the row shows getLocale, or
    // the no-address string if that is empty.
    if (user.getLatitude() != null && user.getLongitude() != null &&
      user.getLatitude() != 0 && user.getLongitude() != 0) {
      items[locationItemType] = new ProfileDoubleLineItemView.DoubleItem(
          R.drawable.ic_place_black_24dp,
          TextUtils.isEmpty(user.getLocale()) ? activity.getString(R.string.no_address)
              : user.getLocale(), activity.getString(R.string.profile_update_location));
    } else {
      // Without coordinates, the row shows one of two messages, chosen by the location setting in
      // AppPreferences.
      if (AppPreferences.isLocationEnabled(activity)) {
        items[locationItemType] = new ProfileDoubleLineItemView.DoubleItem(
                R.drawable.ic_place_black_24dp, activity.getString(R.string.profile_gps_off),
                activity.getString(R.string.profile_update_location));
      } else {
        items[locationItemType] = new ProfileDoubleLineItemView.DoubleItem(
                R.drawable.ic_place_black_24dp, activity.getString(R.string.location_disabled),
                activity.getString(R.string.profile_update_location));
      }
    }
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      // View type 3 is the divider row, which gets a plain placeholder holder and is never bound.
      case 3:
        return new PlaceholderViewHolder(new DividerView(parent.getContext()));
      // Type 0 covers both the header and the photo rows, and each gets a ProfileHeaderTextView.
      case 0:
        final ProfileHeaderTextView headerView = new ProfileHeaderTextView(parent.getContext());
        return new HeaderViewHolder(headerView);
      default:
        final ProfileDoubleLineItemView lineItemView =
            (ProfileDoubleLineItemView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_double_line_item_view, parent, false);
        return new SingleLineViewHolder(lineItemView);
    }
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    if (viewHolder instanceof HeaderViewHolder) {
      HeaderViewHolder headerHolder = (HeaderViewHolder) viewHolder;
      // Header-type holders show app_name at the header position; the only other type-0 position
      // is the photo row, which gets the user string.
      headerHolder.headerView.setText(position == headerItemType ? R.string.app_name : R.string.user);
    } else if (viewHolder instanceof SingleLineViewHolder) {
      // Leaves the row unbound if its slot is still empty.
      if (items[position] != null) {
        SingleLineViewHolder holder = (SingleLineViewHolder) viewHolder;
        holder.bind(items[position], position);
      }
    }
  }

  @Override public int getItemViewType(int position) {
    // Every position not named here, or as the divider below, is a double-line row of type 1.
    if (position == photoItemType || position == headerItemType) {
      return 0;
    }
    if (position == dividerItemType) return 3;
    return 1;
  }

  @Override public int getItemCount() {
    // Zero rows while user is null; otherwise one row per slot, which is 10.
    return user != null ? items.length : 0;
  }
}
