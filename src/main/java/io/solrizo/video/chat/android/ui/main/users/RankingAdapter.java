/*
 * Feeds a RecyclerView with one ranking batch. Position 0 is an info header bound to the whole
 * MediaBatch, and positions 1..n show the batch's tracks, one user per row. Clicks on rows, on
 * their two call buttons and on the header's FAQ button become RankingListener calls. The layout
 * position is shifted down by one to index the tracks. setRanking only stores the batch, so the
 * caller must attach or notify the adapter afterwards.
 */
package io.solrizo.video.chat.android.ui.main.users;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;

public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.RankingViewHolder> {
    private final RankingListener listener;

    /**
     * Null until setRanking is called; while it is null, getItemCount reports no rows at all, not
     * even the header.
     */
    private ChatMessages.MediaBatch ranking;

    public interface RankingListener {
        void onUserItemClick(ChatMessages.Info info);

        void onCallClick(ChatMessages.Info info, boolean isVideoCall);

        void onFaqClick();
    }

    public RankingAdapter(RankingListener listener) {
        this.listener = listener;
        // Stable IDs come from getItemId: the header is 0 and each user row uses its user id, so
        // two rows with the same user id would share an ID.
        setHasStableIds(true);
    }

    @Override
    public RankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a user row and type 1 the header, matching getItemViewType. Each inflated
        // layout must have the matching custom view as its root for the cast to hold.
        if (viewType == 0) {
            RankingUserItemView view = (RankingUserItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_user_item_view, parent, false);
            return new RankingViewHolder(view);
        } else {
            RankingInfoItemView view = (RankingInfoItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_info_item_view, parent, false);
            return new RankingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RankingViewHolder holder, int position) {
        if (position == 0) {
            holder.bindRanking(ranking);
        } else {
            // Skips the header: position 3 binds tracks[2].
            holder.bindUser(ranking.tracks[position - 1]);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: a batch with 5 tracks gives 6 items, and a batch with no
        // tracks still shows the header alone.
        return ranking != null ? ranking.tracks.length + 1 : 0;
    }

    @Override
    public long getItemId(int index) {
        // The header gets ID 0; index 2 gets tracks[1].user.id.
        return index > 0 ? ranking.tracks[index - 1].user.id : 0;
    }

    /**
     * Replaces the batch without any notify call; UsersFragment.showRanking follows it with
     * setAdapter or notifyDataSetChanged.
     */
    public void setRanking(ChatMessages.MediaBatch ranking) {
        this.ranking = ranking;
    }

    /**
     * One holder class serves both view types. The constructor checks the view's runtime type to
     * decide which click listeners to wire up.
     */
    public final class RankingViewHolder extends RecyclerView.ViewHolder {
        private final View view;

        public RankingViewHolder(View view) {
            super(view);
            this.view = view;
            if (view instanceof RankingUserItemView) {
                this.view.setOnClickListener(v -> onUserItemClick(v));
                ((RankingUserItemView) this.view).callButton.setOnClickListener(v -> onCallClick(v));
                ((RankingUserItemView) this.view).collectCallButton.setOnClickListener(v -> onCollectCallClick(v));
            } else {
                ((RankingInfoItemView) view).faqButton.setOnClickListener(v -> onFaqClick(v));
            }
        }

        private void onUserItemClick(View view) {
            // The layout position minus one for the header gives the track index. A negative
            // result, as for position 0 or an unplaced holder, skips the callback.
            int index = getLayoutPosition() - 1;
            if (index >= 0) {
                listener.onUserItemClick(ranking.tracks[index].user);
            }
        }

        private void onCallClick(View view) {
            int index = getLayoutPosition() - 1;
            if (index >= 0) {
                // false marks the plain call button; the collect-call handler below passes true.
                listener.onCallClick(ranking.tracks[index].user, false);
            }
        }

        private void onCollectCallClick(View view) {
            int index = getLayoutPosition() - 1;
            if (index >= 0) {
                listener.onCallClick(ranking.tracks[index].user, true);
            }
        }

        private void onFaqClick(View view) {
            listener.onFaqClick();
        }

        public void bindUser(ChatMessages.Track item) {
            ((RankingUserItemView) this.view).bind(item);
        }

        public void bindRanking(ChatMessages.MediaBatch ranking) {
            ((RankingInfoItemView) this.view).bind(ranking);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header at position 0 is type 1, and every other row is type 0.
        return position == 0 ? 1 : 0;
    }
}
