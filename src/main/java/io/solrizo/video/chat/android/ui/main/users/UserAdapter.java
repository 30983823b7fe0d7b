/*
 * Holds the users shown in the grid and binds each one to a UserCardView. updateUsers builds a new
 * list off the main thread and swaps it in, and the owner then notifies the adapter. Binding and
 * clicks read whichever list is current at that moment and report taps through
 * OnUserActionListener with the card and its adapter position.
 */
package io.solrizo.video.chat.android.ui.main.users;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.User;

/**
 * The users grid: one UserCardView per user, in the order the pages arrived.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserHolder> {

    public interface OnUserActionListener {
        /**
         * position is the adapter position at the time of the tap, not a stable id of the user.
         */
        void onUserClick(User user, UserCardView card, int position);

        void onUserLongClick(User user, UserCardView card, int position);
    }

    private final OnUserActionListener listener;
    /**
     * Replaced, never changed in place, because updateUsers runs on the loader thread.
     */
    private volatile List<User> users = Collections.emptyList();

    public UserAdapter(OnUserActionListener listener) {
        this.listener = listener;
    }

    /**
     * Page 0 replaces the list and later pages are appended. The caller notifies the list on
     * its own thread.
     */
    public void updateUsers(int page, List<User> pageUsers) {
        // Copying into a fresh list leaves the one the UI thread is reading untouched. Page 0
        // starts from an empty copy, so a reload of 20 users after 60 were shown leaves 20, while
        // page 1 with 20 users after 20 leaves 40.
        List<User> updated = new ArrayList<>(page == 0 ? Collections.<User>emptyList() : users);
        updated.addAll(pageUsers);
        // This single volatile write publishes the finished list to other threads.
        users = updated;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder((UserCardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_card_view, parent, false));
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        holder.card.bindUser(users.get(position));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    final class UserHolder extends RecyclerView.ViewHolder {

        /**
         * Kept so that clicks can hand the card itself to the listener.
         */
        final UserCardView card;

        UserHolder(UserCardView card) {
            super(card);
            this.card = card;
            // Listeners are set once per holder, not per bind. They look up the user by position
            // at click time, so a recycled card reports its current user.
            card.setOnClickListener(v -> onClick(false));
            card.setOnLongClickListener(v -> onClick(true));
        }

        private boolean onClick(boolean longClick) {
            int position = getAdapterPosition();
            // NO_POSITION comes while the item is being removed or the data has changed but is not
            // yet laid out; the click is then dropped and a long click is not consumed.
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            User user = users.get(position);
            if (longClick) {
                listener.onUserLongClick(user, card, position);
            } else {
                listener.onUserClick(user, card, position);
            }
            // Returning true consumes a long click, so no plain click follows it.
            return true;
        }
    }
}
