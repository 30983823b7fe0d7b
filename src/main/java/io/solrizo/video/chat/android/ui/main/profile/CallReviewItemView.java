/*
 * Shows one call review as a row: a circular profile picture, a name, an optional text, a rating
 * drawn beside the duration, and a relative timestamp. The view must be inflated from a layout,
 * because its view fields are only filled by ButterKnife.bind in onFinishInflate. After that,
 * bind(Item) may be called any number of times, and each call overwrites every field it sets.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Item;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Info;
import io.solrizo.video.chat.android.data.model.category.UserStatus;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.ui.widget.RatingBarDrawable;
import io.solrizo.video.chat.android.util.ImageLoader;
import io.solrizo.video.chat.android.util.TextViewUtils;
import io.solrizo.video.chat.android.util.glide.CircleTransformation;

public class CallReviewItemView extends LinearLayout {
    @BindView(R.id.review_item_display_name)
    TextView displayNameText;
    @BindView(R.id.review_item_profile)
    ImageView profileView;
    @BindView(R.id.review_item_content)
    TextView contentText;
    @BindView(R.id.review_item_duration)
    TextView durationText;
    @BindView(R.id.review_item_timestamp)
    TextView timestampText;

    /**
     * Passed to ImageLoader as the transformation for the profile picture. It is made once per
     * view and reused on each bind.
     */
    private final CircleTransformation imageLoader;
    /**
     * One rating drawable per view. It is attached to durationText once, and each bind only
     * changes its rating.
     */
    private final RatingBarDrawable ratingView;

    public CallReviewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = new CircleTransformation(context);
        ratingView = new RatingBarDrawable(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind, since durationText is null until then.
        TextViewUtils.setLeftDrawable(durationText, ratingView);
    }

    public void bind(Item item) {
        Info info = item.info;

        // The info.address image is passed only when the status allows video; otherwise null is
        // passed in its place.
        ImageLoader.loadImageOrPlaceholder(
            profileView,
            info.phone,
            info.genre,
            UserStatus.isVideoEnabled(info.status) ? info.address : null,
            imageLoader
        );

        ratingView.setRating(item.height);
        // Null and empty text both hide the content line. Both branches set visibility, so a later
        // bind never keeps the previous item's visibility.
        if (TextUtils.isEmpty(item.url)) {
            contentText.setVisibility(GONE);
        } else {
            contentText.setVisibility(VISIBLE);
            contentText.setText(item.url);
        }

        // An id of zero or below shows the anonymous label instead of info.phone.
        displayNameText.setText(info.id > 0 ? info.phone : getContext().getString(R.string.anonymous_user));
        durationText.setText(Message.formatDuration(item.width));
        // item.createdAt is compared with System.currentTimeMillis, so it must be in epoch
        // milliseconds. Seconds are the smallest unit shown, and all units are abbreviated.
        timestampText.setText(
            DateUtils.getRelativeTimeSpanString(
                item.createdAt,
                System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_ALL
            )
        );
    }
}
