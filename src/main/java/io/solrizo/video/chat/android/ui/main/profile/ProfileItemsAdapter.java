/*
 * Base adapter for profile settings lists, where each row's position indexes a fixed items array
 * that subclasses size and fill. SingleLineViewHolder turns clicks, long clicks and switch toggles
 * into ProfileItemListener calls that carry the item and its position. It also writes a switch's
 * checked state back into its item. setItemStatus changes an item's state and redraws that row,
 * and a DoubleItem in the UPDATING state suppresses click callbacks.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

public abstract class ProfileItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  protected final ProfileItemListener listener;
  /**
   * Indexed by adapter position; each slot stays null until a subclass fills it.
   */
  protected final ProfileSingleLineItemView.Item[] items;

  public ProfileItemsAdapter(ProfileItemListener listener, int itemsCount) {
    this.listener = listener;
    this.items = new ProfileSingleLineItemView.Item[itemsCount];
  }

  public ProfileSingleLineItemView.Item getItem(int position) {
    return items[position];
  }

  /**
   * The slot must already hold an item, otherwise setting item.state throws NullPointerException.
   */
  public void setItemStatus(int position, ProfileSingleLineItemView.Item.ItemState state) {
    ProfileSingleLineItemView.Item item = getItem(position);
    item.state = state;
    notifyItemChanged(position);
  }

  public interface ProfileItemListener {
    void onItemChanged(ProfileSingleLineItemView.Item item, int position);

    void onSwitchItemChanged(ProfileSwitchSingleLineItemView.SwitchItem item, int position);

    void onItemLongClicked(ProfileSingleLineItemView view, int position);
  }

  @Override public int getItemCount() {
    return items.length;
  }

  final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final ProfileHeaderTextView headerView;

    public HeaderViewHolder(ProfileHeaderTextView view) {
      super(view);
      this.headerView = view;
    }
  }

  final class SingleLineViewHolder extends RecyclerView.ViewHolder
      implements CompoundButton.OnCheckedChangeListener {
    final ProfileSingleLineItemView lineItem;

    public SingleLineViewHolder(ProfileSingleLineItemView lineView) {
      super(lineView);
      this.lineItem = lineView;
      // Both lambdas use this holder's own view, so each event is reported for the row the holder
      // currently shows.
      lineView.setOnClickListener(view -> onItemClick(lineView, view));
      lineView.setOnLongClickListener(view -> onItemLongClick(lineView, view));
    }

    private void onItemClick(ProfileSingleLineItemView lineItem, View view) {
      // The layout position is used directly as the index into items.
      final int position = getLayoutPosition();
      if (lineItem instanceof ProfileSwitchSingleLineItemView) {
        final ProfileSwitchSingleLineItemView switchView =
            (ProfileSwitchSingleLineItemView) lineItem;
        // Detach the listener so the programmatic toggle below does not fire onCheckedChanged
        switchView.switchView.setOnCheckedChangeListener(null);
        final ProfileSwitchSingleLineItemView.SwitchItem item =
          (ProfileSwitchSingleLineItemView.SwitchItem) items[position];
        // The model is toggled first, and the switch is then set to match it.
        item.checked = !item.checked;
        switchView.switchView.setOnCheckedChangeListener(null);
        switchView.switchView.setChecked(item.checked);
        // Reattaching the listener lets later direct taps on the switch reach onCheckedChanged
        // again.
        switchView.switchView.setOnCheckedChangeListener(this);
      }

      // Double-line rows forward the click only when their item is not UPDATING. Every other row
      // always forwards it; a switch row does so after it has been toggled.
      if (lineItem instanceof ProfileDoubleLineItemView) {
        final ProfileDoubleLineItemView.DoubleItem doubleItem =
            (ProfileDoubleLineItemView.DoubleItem) getItem(position);
        // Do not allow external callbacks when item is being updated
        if (doubleItem.state != ProfileSingleLineItemView.Item.ItemState.UPDATING) {
          listener.onItemChanged(items[position], position);
        }
      } else {
        listener.onItemChanged(items[position], position);
      }
    }

    private boolean onItemLongClick(ProfileSingleLineItemView lineItem, View view) {
      listener.onItemLongClicked(lineItem, getLayoutPosition());
      return true;
    }

    /**
     * Chooses the branch from the item's class and casts the view to match, so an item bound to a
     * view of another kind throws ClassCastException.
     */
    public void bind(ProfileSingleLineItemView.Item item, int position) {
      if (item instanceof ProfileDoubleLineItemView.DoubleItem) {
        ((ProfileDoubleLineItemView) lineItem).bind(
            (ProfileDoubleLineItemView.DoubleItem) item);
      } else if (item instanceof ProfileSwitchSingleLineItemView.SwitchItem) {
        final ProfileSwitchSingleLineItemView switchView =
            (ProfileSwitchSingleLineItemView) lineItem;
        // Detached during bind, so setting a recycled switch to the item's value is not reported
        // as a change made by the user.
        switchView.switchView.setOnCheckedChangeListener(null);
        switchView.bind(
          (ProfileSwitchSingleLineItemView.SwitchItem) item);
        switchView.switchView.setOnCheckedChangeListener(this);
      } else {
        lineItem.bind(item);
      }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Runs when the user flips the switch directly. The new value is stored in the item before
      // the listener is told.
      final int position = getLayoutPosition();
      final ProfileSwitchSingleLineItemView.SwitchItem item =
        (ProfileSwitchSingleLineItemView.SwitchItem) items[position];
      item.checked = isChecked;
      listener.onSwitchItemChanged((ProfileSwitchSingleLineItemView.SwitchItem) items[position],
          position);
    }
  }

  final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public PlaceholderViewHolder(View view) {
      super(view);
    }
  }
}
