/*
 * Shows a list of Notification2 rows, each inflated as a NotificationItemView and filled by
 * bindNotification. setNotifications swaps the whole list and redraws every row, and a tap on a
 * row hands that row's notification to the listener given at construction.
 */
package io.solrizo.video.chat.android.ui.main.notification;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Notification2;

import java.util.Collections;
import java.util.List;

/**
 * The rows of the notifications list, one NotificationItemView each; a tap goes to the listener.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    public interface OnNotificationClickListener {
        void onNotificationClick(Notification2 notification);
    }

    private final OnNotificationClickListener listener;
    /**
     * Starts empty, so getItemCount is 0 until the first setNotifications call. The list is kept
     * as given, not copied.
     */
    private List<Notification2> notifications = Collections.emptyList();

    public NotificationAdapter(OnNotificationClickListener listener) {
        this.listener = listener;
    }

    public void setNotifications(List<Notification2> notifications) {
        this.notifications = notifications;
        notifyDataSetChanged();
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a NotificationItemView, or this cast fails when a row is
        // created.
        return new NotificationViewHolder((NotificationItemView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        holder.view.bindNotification(notifications.get(position));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    final class NotificationViewHolder extends RecyclerView.ViewHolder {
        final NotificationItemView view;

        NotificationViewHolder(NotificationItemView view) {
            super(view);
            this.view = view;
            // The position is read when the tap happens, so it indexes whatever list is current
            // then, not the one at bind time.
            view.setOnClickListener(v -> listener.onNotificationClick(notifications.get(getLayoutPosition())));
        }
    }
}
