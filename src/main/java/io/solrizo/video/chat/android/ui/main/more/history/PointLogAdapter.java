/*
 * Holds a growing list of history entries and, when more pages may exist, one extra footer row
 * that asks the listener for the next page when tapped. addItems appends a page and decides
 * whether the footer shows, and the loading flag hides the footer while a request is pending.
 * getLastId returns the time of the last entry to serve as the paging cursor.
 */
package io.solrizo.video.chat.android.ui.main.more.history;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.solrizo.video.chat.android.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class PointLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Action1 {
  private final LoadMoreListener listener;
  private List<Object> items = new ArrayList<>();
  private boolean loading = false;
  private boolean hasMore = false;

  public PointLogAdapter(LoadMoreListener listener) {
    this.listener = listener;
  }

  public interface LoadMoreListener {
    void loadMore();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    if (type == 0) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.more_item_view, parent, false);
      view.setOnClickListener(this::onLoadMoreClicked);
      return new FooterViewHolder(view);
    }

    return new PointLogViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.point_log_item_view, parent, false));
  }

  private void onLoadMoreClicked(View view) {
    // While not loading and with more pages, getItemCount is items.size() + 1, so this index is
    // the footer. loading must be set after the notify; set first, the count would already exclude
    // the footer and this would point at the last real item.
    notifyItemRemoved(getItemCount() - 1);
    loading = true;
    listener.loadMore();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int type) {
    if (holder instanceof PointLogViewHolder) {
      ((PointLogViewHolder) holder).bind(items.get(type));
    }

    // no need to bind the footer view holder
  }

  @Override
  public int getItemViewType(int position) {
    // Only the position just past the items, the footer, is type 0.
    return position == items.size() ? 0 : 1;
  }

  @Override
  public int getItemCount() {
    return loading || !hasMore ? items.size() : items.size() + 1/* extra view for footer */;
  }

  public boolean isLoading() {
    return loading;
  }

  public void setLoading(boolean loading) {
    this.loading = loading;
  }

  public void addItems(List<Object> items) {
    loading = false;
    this.items.addAll(items);
    // Here items is the new page, not the whole list. A page of exactly 20 means another may
    // follow, so a page of 20 shows the footer and a page of 7 hides it.
    hasMore = items.size() != 0 && items.size() == 20;
    notifyDataSetChanged();
  }

  public long getLastId() {
    if (items.size() == 0) return 0;

    Object object = items.get(items.size() - 1);
    if (object instanceof io.solrizo.video.chat.android.protocol.message.ChatMessages.Sample) {
      return ((io.solrizo.video.chat.android.protocol.message.ChatMessages.Sample) object).time;
    }
    // Anything that is not a Sample must be an Entry, or this cast throws.
    return ((io.solrizo.video.chat.android.protocol.chat.ChatProto.Entry) object).startTime;
  }

  public final class PointLogViewHolder extends RecyclerView.ViewHolder {
    public PointLogViewHolder(View itemView) {
      super(itemView);
    }

    public void bind(Object object) {
      ((PointLogItemView) itemView).bind(object);
    }
  }

  final class FooterViewHolder extends RecyclerView.ViewHolder {
    public FooterViewHolder(View itemView) {
      super(itemView);
    }
  }

  @Override
  public void call(Object object) {
    addItems((List) object);
  }
}
