/*
 * RecyclerView adapter that lists review Items and, while more reviews remain, adds a trailing
 * "more" row. Lists arrive through call (as an RxJava Action1) or through addReviews, and are
 * appended. setTotalCount tells the adapter how many reviews exist in all. Clicking the "more" row
 * hides it, sets loadingMore and notifies the CallReviewListener; the next addReviews clears the
 * flag. Long-pressing a review passes its Item to the same listener.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Item;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class CallReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements Action1<List<Item>> {

  private final CallReviewListener listener;
  private List<Item> reviews = new ArrayList<>();
  /**
   * Total number of reviews available. It starts at 0, and while it is not above the loaded count
   * the more row stays hidden.
   */
  private int totalCount;
  private boolean loadingMore = false;

  @Override public void call(List<Item> messages) {
    addReviews(messages);
  }

  public CallReviewsAdapter(CallReviewListener listener) {
    this.listener = listener;
  }

  public void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 0) {
      View inflate = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.more_item_view, parent, false);
      inflate.setOnClickListener(view -> onMoreClick(view));
      return new MoreViewHolder(inflate);
    }
    CallReviewItemView reviewView = (CallReviewItemView) LayoutInflater.from(parent.getContext())
        .inflate(R.layout.call_review_item_view, parent, false);
    return new CallReviewViewHolder(reviewView);
  }

  private void onMoreClick(View view) {
    // Runs before loadingMore is set, so getItemCount still counts the more row and getItemCount()
    // - 1 is its index. If the flag were set first, this index would point at the last review
    // instead.
    notifyItemRemoved(getItemCount() - 1);
    loadingMore = true;
    listener.onMoreClicked();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    if (viewHolder instanceof CallReviewViewHolder) {
      final CallReviewViewHolder callReviewViewHolder = (CallReviewViewHolder) viewHolder;
      callReviewViewHolder.bind(reviews.get(position));
    }
  }

  @Override public int getItemViewType(int position) {
    // Only the slot just past the last review is type 0, the more row; every review position is
    // type 1.
    return position == reviews.size() ? 0 : 1;
  }

  @Override public int getItemCount() {
    // Example: totalCount 25 with 20 reviews gives 21 rows, and position 20 is the more row. While
    // loadingMore is set, or once all 25 are held, the count is 20.
    return loadingMore || totalCount <= reviews.size() ? reviews.size() : reviews.size() + 1;
  }

  public boolean isLoadingMore() {
    return loadingMore;
  }

  public void setLoadingMore(boolean loadingMore) {
    this.loadingMore = loadingMore;
  }

  public void addReviews(List<Item> messageList) {
    // Clearing the flag here lets the more row reappear if totalCount still exceeds the new size.
    loadingMore = false;
    reviews.addAll(messageList);
    notifyDataSetChanged();
  }

  public long getLastTimestamp() {
    // Returns createdAt of the last appended review, or 0 when the list is empty.
    return reviews.size() == 0 ? 0 : reviews.get(reviews.size() - 1).createdAt;
  }

  public final class CallReviewViewHolder extends RecyclerView.ViewHolder {
    CallReviewItemView reviewView;

    public CallReviewViewHolder(CallReviewItemView reviewView) {
      super(reviewView);
      this.reviewView = reviewView;
      reviewView.setOnLongClickListener(view -> onReviewLongClick(view));
    }

    private boolean onReviewLongClick(View view) {
      // The layout position indexes reviews directly. Only review rows use this holder, so the
      // more row never reaches this lookup.
      listener.onReviewLongPressed(reviews.get(getLayoutPosition()));
      return true;
    }

    public void bind(Item item) {
      reviewView.bind(item);
    }
  }

  final class MoreViewHolder extends RecyclerView.ViewHolder {
    public MoreViewHolder(View view) {
      super(view);
    }
  }

  public interface CallReviewListener {
    void onReviewLongPressed(Item item);

    void onMoreClicked();
  }
}
