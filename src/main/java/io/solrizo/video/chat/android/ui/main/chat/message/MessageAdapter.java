/*
 * Feeds a chat's message list to a RecyclerView, picking one item view per message type and
 * styling each bubble view with sizes worked out once in the constructor. A new list arrives
 * through setMessages, or through call when the adapter is subscribed to an Rx stream of lists,
 * and each arrival redraws every row. Binding hands each view its message, both users and two
 * per-row flags. Taps on a bubble, photo or avatar go back to the MessageListener with the message
 * at the tapped row.
 */
package io.solrizo.video.chat.android.ui.main.chat.message;

import android.graphics.ColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.ui.main.chat.ChatActivity;
import io.solrizo.video.chat.android.util.DisplayUtils;
import io.solrizo.video.chat.android.util.LocationSettingsHelper;

import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

/**
 * Implementing Action1 lets the adapter be passed straight to an Rx subscribe call. Stable ids are
 * switched on in the constructor, so getItemId must give each message its own id.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> implements Action1<List<Message>> {
    private final MessageListener listener;
    private User currentUser;
    private User peerUser;
    /**
     * Starts empty, so getItemCount is 0 and no row is bound before the first list arrives. After
     * that the adapter holds the caller's list object itself.
     */
    private List<Message> messages = Collections.emptyList();
    private final int avatarSize;
    private final int arrowWidth;
    private final int textPadding;
    private final int topPadding;
    private final int textColor;
    private final int bubbleStyle;
    private final ColorFilter bubbleColorFilter;
    private final int textMaxWidth;
    private final int giftMaxWidth;

    /**
     * The listener also serves as the Context for resources and screen width, so the ChatActivity
     * passed in must implement MessageListener. Pixel sizes are read once here and handed to every
     * view created later. getDimensionPixelSize rounds, while getDimensionPixelOffset truncates.
     */
    public MessageAdapter(ChatActivity listener, User currentUser, User peerUser, ColorFilter bubbleColorFilter, int bubbleStyle, int textColor) {
        this.listener = listener;
        this.currentUser = currentUser;
        this.peerUser = peerUser;
        final int screenWidth = DisplayUtils.getScreenWidth(listener);
        avatarSize = listener.getResources().getDimensionPixelSize(R.dimen.message_avatar_size);
        arrowWidth = listener.getResources().getDimensionPixelSize(R.dimen.message_bubble_arrow_width);
        textPadding = listener.getResources().getDimensionPixelSize(R.dimen.message_text_left_right_padding);
        topPadding = listener.getResources().getDimensionPixelOffset(R.dimen.message_text_top_padding);
        this.bubbleStyle = bubbleStyle;
        this.bubbleColorFilter = bubbleColorFilter;
        this.textColor = textColor;
        // Text bubbles may span the screen width minus a fixed offset, and call and gift bubbles
        // 32dp less again. For example, a 1080px screen with a 200px offset gives textMaxWidth
        // 880, and at density 3.0 giftMaxWidth is 880 - 96 = 784.
        textMaxWidth = screenWidth - listener.getResources().getDimensionPixelOffset(R.dimen.message_text_max_width_offset);
        giftMaxWidth = (int)(textMaxWidth - DisplayUtils.dpToPx(listener, 32.0F));
        // With stable ids, RecyclerView matches rows across notifyDataSetChanged by getItemId
        // rather than by position.
        setHasStableIds(true);
    }

    /**
     * Replaces the whole list and redraws all rows, with no per-item change events.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the message's uuid, so a message keeps the same id when its
        // position moves.
        return messages.get(position).getUuid().hashCode();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the message's own type number from getItemViewType. Each known number gets
        // its own layout, and any other number falls through to the unsupported view, so an
        // unknown type still shows a row.
        if (viewType == 1) {
            final MessageTextView textView = (MessageTextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_text_item_view, parent, false);
            textView.setStyle(avatarSize, arrowWidth, textPadding, topPadding,
                    textColor, bubbleColorFilter, textMaxWidth);
            return new ContentViewHolder(textView);
        } else if (viewType == 4) {
            final MessagePhotoView photoView = (MessagePhotoView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_photo_item_view, parent, false);
            photoView.setColors(avatarSize, arrowWidth, textPadding, topPadding,
                    textColor, bubbleColorFilter);
            return new ContentViewHolder(photoView);

        } else if (viewType == 5 || viewType == 6) {
            // Types 5 and 6 share the call layout. Call and gift views both get the narrower
            // giftMaxWidth plus the bubble style.
            final MessageCallView view = (MessageCallView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_call_item_view, parent, false);
            view.setStyle(avatarSize, arrowWidth, textPadding, topPadding,
                    textColor, bubbleColorFilter, giftMaxWidth, bubbleStyle);
            return new ContentViewHolder(view);
        } else if (viewType == 0 || viewType == 9) {
            final MessageSystemView view = (MessageSystemView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_system_item_view, parent , false);
            return new SystemViewHolder(view);
        }  else if (viewType == 7) {
            final MessageGiftView view = (MessageGiftView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_gift_item_view, parent, false);
            view.setStyle(avatarSize, arrowWidth, textPadding, topPadding,
                    textColor, bubbleColorFilter, giftMaxWidth, bubbleStyle);
            return new ContentViewHolder(view);
        } else {
            // Unsupported
            final MessageUnsupportedView view = (MessageUnsupportedView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_unsupported_item_view, parent, false);
            view.setStyle(avatarSize, arrowWidth, textPadding, topPadding,
                    textColor, bubbleColorFilter, textMaxWidth);
            return new UnsupportedViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        final Message message = messages.get(position);
        // Every holder this adapter creates is either a BaseMessageViewHolder or a
        // SystemViewHolder, so the cast in the else branch holds.
        if (holder instanceof BaseMessageViewHolder) {
            final Message previous = (position - 1) >= 0 ? messages.get(position - 1) : null;
            final boolean fromOther = message.isSentByOther(currentUser.getUserId());
            // The sender is shown on row 0, which has no previous message, and wherever the sender
            // id differs from the row above. For senders A, A, B at rows 0 to 2 this gives true,
            // false, true.
            final boolean showSender = previous == null || previous.getSenderId() != message.getSenderId();
            ((BaseMessageViewHolder) holder).bind(message, fromOther, showSender);
        } else {
            ((MessageAdapter.SystemViewHolder) holder).bind(message);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the raw message type, which onCreateViewHolder maps to a layout.
        return messages.get(position).getMessageType();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void call(List<Message> messages) {
        setMessages(messages);
    }

    /**
     * Common base so onCreateViewHolder can return any of its holder kinds. The holders are inner
     * classes, which lets them reach the adapter's listener, users and list.
     */
    public abstract class MessageViewHolder extends RecyclerView.ViewHolder {
        public MessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 最终显示给用户的一般消息类型
     */
    public final class ContentViewHolder extends BaseMessageViewHolder {
        /**
         * Photo views take taps on the image itself and other content views on their bubble. Both
         * routes end in listener.onBubbleClick.
         */
        public ContentViewHolder(BaseMessageView messageView) {
            super(messageView);
            if (messageView instanceof MessagePhotoView) {
                ((MessagePhotoView)messageView).messageImage.setOnClickListener(v -> onPhotoClick(messageView, v));
            } else {
                messageView.bubbleView.setOnClickListener(v -> onBubbleClick(messageView, v));
            }
            messageView.avatarView.setOnClickListener(v -> onAvatarClick(v));
        }

        private void onPhotoClick(BaseMessageView messageView, View v) {
            // The position is read when the tap happens, not when the row was bound, so the
            // message looked up matches the row as it is laid out now.
            final int pos = getLayoutPosition();
            listener.onBubbleClick(messages.get(pos), messageView, pos);
        }

        private void onBubbleClick(BaseMessageView messageView, View v) {
            final int pos = getLayoutPosition();
            listener.onBubbleClick(messages.get(pos), messageView, pos);
        }

        /**
         * Avatar taps pass only the message at the tapped row, without the view or position.
         */
        private void onAvatarClick(View v) {
            final int pos = getLayoutPosition();
            listener.onAvatarClick(messages.get(pos));
        }
    }

    /**
     * 如果收到的消息的类型是不支持的该类来占位
     */
    public final class UnsupportedViewHolder extends BaseMessageViewHolder {
        public UnsupportedViewHolder(BaseMessageView messageView) {
            super(messageView);
            // Only the bubble gets a listener here. The avatar stays untapped, unlike in
            // ContentViewHolder.
            messageView.bubbleView.setOnClickListener(v -> showUnsupportedMessage(messageView, v));
        }

        /**
         * A tap on a bubble for an unsupported message opens this app's store page through
         * LocationSettingsHelper.
         */
        private void showUnsupportedMessage(BaseMessageView messageView, View v) {
            LocationSettingsHelper.open(messageView.getContext());
        }
    }

    public final class SystemViewHolder extends MessageViewHolder {
        final MessageSystemView systemView;

        public SystemViewHolder(MessageSystemView systemView) {
            super(systemView);
            this.systemView = systemView;
        }

        public void bind(Message message) {
            systemView.bind(message);
        }
    }

    /**
     * Holder for views that draw a bubble. bind adds the adapter's current and peer users to the
     * per-row flags.
     */
    public abstract class BaseMessageViewHolder extends MessageViewHolder {
        protected final BaseMessageView messageView;

        public BaseMessageViewHolder(BaseMessageView messageView) {
            super(messageView);
            this.messageView = messageView;
        }

        public void bind(Message message, boolean fromOther, boolean showSender) {
            messageView.bind(message, currentUser, peerUser, fromOther, showSender);
        }
    }

    /**
     * Tap callbacks. onBubbleClick also receives the row's view and its layout position.
     */
    public interface MessageListener {
        void onAvatarClick(Message message);
        void onBubbleClick(Message message, BaseMessageView messageView, int position);
    }
}
