/*
 * Feeds a RecyclerView from a list of Chat rows, each shown by a ChatItemView inflated from
 * chat_item_view. New lists arrive through setItems or as an Rx Action1 via call, and either way
 * the whole list is swapped and every row redrawn. Row taps report the chat and its position to
 * the Listener. A long-press context menu offers star/unstar and delete, also reported through the
 * Listener.
 */
package io.solrizo.video.chat.android.ui.main.chat;

import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Chat;

import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> implements Action1<List<Chat>> {

    public interface Listener {
        void onItemClick(Chat item, int position);
        void onStarClick(Chat item);
        void onDeleteClick(Chat item);
    }

    private final Listener listener;
    /**
     * Starts empty so getItemCount returns 0 before the first list arrives.
     */
    private List<Chat> items = Collections.emptyList();

    public ChatAdapter(Listener listener) {
        this.listener = listener;
        // Stable ids come from getItemId, which uses each chat's id, so ids must be unique within
        // a list.
        setHasStableIds(true);
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatViewHolder((ChatItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        try {
            // Any exception while binding is caught and dropped, leaving the row's view as it was.
            holder.bind(items.get(position));
        }catch (Exception ex){}
    }


    @Override
    public long getItemId(int position) {
        return items.get(position).getChatId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Chat> items) {
        // The list is held by reference, not copied.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void call(List<Chat> items) {
        setItems(items);
    }

    public final class ChatViewHolder extends RecyclerView.ViewHolder
            implements MenuItem.OnMenuItemClickListener, View.OnCreateContextMenuListener {

        private final ChatItemView chatItemView;
        /**
         * Chat the open context menu was built for; onMenuItemClick reads it because a MenuItem
         * carries no row.
         */
        private Chat menuChat;

        public ChatViewHolder(ChatItemView itemView) {
            super(itemView);
            chatItemView = itemView;
            itemView.setOnClickListener(view -> ChatViewHolder.this.onViewClicked(view));
            itemView.setOnCreateContextMenuListener(this);
        }

        private void onViewClicked(View view) {
            try {
                // Layout position indexes the adapter's current list; an out-of-range index throws
                // and the catch drops the click.
                int position = getLayoutPosition();
                Chat item = items.get(position);
                listener.onItemClick(item, position);
            }catch (Exception ex){}
        }

        public void bind(Chat item) {
            chatItemView.bind(item);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            Chat item = menuChat = items.get(getLayoutPosition());
            menu.setHeaderTitle(item.getPeerAvatarUrl());

            menu.add(0, R.id.star, 0, item.isStarred() ? R.string.remove_from_starred : R.string.add_to_starred)
                .setOnMenuItemClickListener(this);
            menu.add(0, R.id.delete, 0, R.string.menu_delete)
                .setOnMenuItemClickListener(this);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            Chat chat = menuChat;
            if (item.getItemId() == R.id.star) {
                listener.onStarClick(chat);
            } else if (item.getItemId() == R.id.delete) {
                listener.onDeleteClick(chat);
            }
            // Always returns true, consuming the click.
            return true;
        }
    }
}
