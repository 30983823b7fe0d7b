package io.solrizo.video.chat.android.ui.main.chat;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.Transformation;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.util.ColorUtils;
import io.solrizo.video.chat.android.util.ImageLoader;
import io.solrizo.video.chat.android.util.TextViewUtils;
import io.solrizo.video.chat.android.util.glide.CircleTransformation;

/**
 * One row of the chat list; the ButterKnife fields are null until onFinishInflate.
 */
public class ChatItemView extends RelativeLayout {
    @BindView(R.id.profile_image)    ImageView photoView;
    @BindView(R.id.starred)             ImageView starred;
    @BindView(R.id.user)                TextView nameText;
    @BindView(R.id.message)             TextView messageText;
    @BindView(R.id.timestamp)           TextView timestampText;
    @BindView(R.id.unread)              TextView unreadText;

    /**
     * Despite the name this is the circular crop passed into avatar loading, not a loader.
     */
    private final Transformation imageLoader;

    public ChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Created once per view rather than per bind, since rows are reused.
        imageLoader = new CircleTransformation(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before the colour setup below, which uses unreadText.
        ButterKnife.bind(this);

        int accentColor = ResourcesCompat.getColor(getResources(), R.color.accent, getContext().getTheme());
        // Unread text colour is chosen to contrast with the accent colour.
        unreadText.setTextColor(ColorUtils.pickContrastColor(accentColor));
    }

    /**
     * Sets every visual state in both branches, so a recycled row keeps nothing from its previous
     * chat.
     */
    public void bind(Chat chat) {
        // Zero or a negative count both use the plain background.
        if (chat.getUnreadCount() > 0) {
            setBackgroundResource(R.drawable.unread_list_item_background);
        } else {
            setBackgroundResource(R.drawable.list_item_white_background);
        }

        ImageLoader.loadImageOrPlaceholder(photoView, chat.getPeerAvatarUrl(), chat.getPeerGender(),
                chat.getPeerNickname(), imageLoader);
        nameText.setText(chat.getPeerAvatarUrl());
        messageText.setText(chat.getLastMessage());
        ImageLoader.setCountText(unreadText, chat.getUnreadCount());
        ImageLoader.setRelativeTime(timestampText, chat.getCreatedAt());

        // Only type 0 shows the lock icon; all other types clear it.
        if (chat.getType() == 0) {
            TextViewUtils.setDrawable(nameText, R.drawable.ic_lock_black_18dp);
        } else {
            TextViewUtils.clearDrawables(nameText);
        }

        starred.setVisibility(chat.isStarred() ? VISIBLE : GONE);
    }
}
