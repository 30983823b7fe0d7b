/*
 * Feeds a RecyclerView with a list of Medal records, one BlockedUserItemView row each, and reports
 * each unblock button tap back through OnUnblockListener with the tapped record and its position.
 * setUsers swaps the whole list, either when called directly or through call, which lets the
 * adapter act as an Rx subscriber.
 */
package io.solrizo.video.chat.android.ui.main.more.blocked;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Medal;

import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class BlockedUserAdapter extends RecyclerView.Adapter<BlockedUserAdapter.BlockedUserViewHolder>
    implements Action1 {
  private final OnUnblockListener listener;
  private List<Medal> users = Collections.emptyList();

  public interface OnUnblockListener {
    void onUnblock(Medal user, int index);
  }

  public BlockedUserAdapter(OnUnblockListener listener) {
    this.listener = listener;
    // Stable ids come from getItemId, so each Medal id in the list must be unique.
    setHasStableIds(true);
  }

  @Override
  public BlockedUserViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    // The layout's root must be a BlockedUserItemView, or this cast throws ClassCastException.
    BlockedUserItemView view = (BlockedUserItemView) LayoutInflater.from(parent.getContext())
        .inflate(R.layout.blocked_user_item_view, parent, false);
    return new BlockedUserViewHolder(view);
  }

  @Override
  public void onBindViewHolder(BlockedUserViewHolder holder, int position) {
    holder.bind(users.get(position));
  }

  @Override
  public long getItemId(int position) {
    return users.get(position).getMedalId();
  }

  @Override
  public int getItemCount() {
    return users.size();
  }

  public void setUsers(List<Medal> users) {
    this.users = users;
    notifyDataSetChanged();
  }

  public final class BlockedUserViewHolder extends RecyclerView.ViewHolder {
    BlockedUserItemView view;

    public BlockedUserViewHolder(BlockedUserItemView v) {
      super(v);

      this.view = v;
      // The listener is attached once per holder, and the row is looked up only when the button is
      // tapped, so a recycled holder reports the record it currently shows.
      view.unblockButton.setOnClickListener(this::onUnblockClicked);
    }

    private void onUnblockClicked(View buttonView) {
      final int position = getLayoutPosition();
      listener.onUnblock(users.get(position), position);
    }

    public void bind(Medal user) {
      view.bind(user);
    }
  }

  @Override
  public void call(Object object) {
    // An argument that is not a List throws ClassCastException here.
    setUsers((List) object);
  }
}
