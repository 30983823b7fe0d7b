/*
 * Lays out one chat message row. Incoming rows place the avatar and bubble at the start and
 * outgoing rows at the end. Beside the bubble the row shows either a timestamp or a delivery-state
 * indicator, and a full bubble also loads the sender's avatar. setColors must run before bind,
 * since bind reads the padding values it stores. Subclasses set the bubble background, call bind,
 * then fill and pad the bubble. The error icon and time format are static and shared by all
 * instances.
 */
package io.solrizo.video.chat.android.ui.main.chat.message;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.ui.widget.AvatarDrawable;
import io.solrizo.video.chat.android.util.glide.CircleTransformation;

import java.text.DateFormat;

public abstract class BaseMessageView extends FrameLayout {
    @BindView(R.id.message_avatar)
    ImageView avatarView;
    @BindView(R.id.message_content)
    LinearLayout messageBubbleContainer;
    @BindView(R.id.message_timestamp_left)
    TextView leftTimestampText;
    @BindView(R.id.message_timestamp_right)
    TextView rightTimestampText;
    @BindView(R.id.message_bubble)
    View bubbleView;

    /**
     * Loaded in the constructor; setColors tints both, and only incoming bubbles use them.
     */
    Drawable bubbleWithArrow;
    Drawable bubbleNoArrow;
    /**
     * Static, so the first view constructed loads it and every later view reuses it.
     */
    static Drawable errorIcon;
    /**
     * Short time style, shared by every message view for both timestamp sides.
     */
    protected static final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

    int basePadding;
    int arrowPadding;
    int horizontalPadding;
    int verticalPadding;
    int textColor;

    private CircleTransformation circleTransform;
    AnimationDrawable ellipsisAnimation;

    public BaseMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubbleWithArrow = context.getResources().getDrawable(R.drawable.msg_bubble_incoming_normal);
        bubbleNoArrow = context.getResources().getDrawable(R.drawable.message_bubble_incoming_no_arrow);
        if (errorIcon == null) {
            errorIcon = context.getResources().getDrawable(R.drawable.ic_message_error);
        }

        circleTransform = new CircleTransformation(context);
    }

    /**
     * Stores the layout values read later by bind and by subclasses, and tints both incoming
     * bubble drawables. Outgoing bubbles are set from resource ids and are not tinted here.
     */
    protected void setColors(int basePadding, int arrowPadding, int horizontalPadding, int verticalPadding, int textColor,
                                    ColorFilter colorFilterIncoming) {
        this.basePadding = basePadding;
        this.arrowPadding = arrowPadding;
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
        this.textColor = textColor;
        bubbleWithArrow.setColorFilter(colorFilterIncoming);
        bubbleNoArrow.setColorFilter(colorFilterIncoming);
    }

    /**
     * Incoming bubbles use the tinted drawables held by this view, while outgoing ones are set
     * from resource ids on each call. fullBubble picks the variant with an arrow.
     */
    protected void setBubbleBackground(View bubbleView, boolean isIncoming, boolean fullBubble) {
        if (isIncoming)
            bubbleView.setBackground(fullBubble ? bubbleWithArrow : bubbleNoArrow);
        else
            bubbleView.setBackgroundResource(fullBubble ? R.drawable.msg_bubble_input : R.drawable.message_bubble_outgoing_no_arrow);
    }

    /**
     * Subclasses set the bubble background before calling this and the bubble padding after it,
     * because this method only positions the row, timestamp and avatar.
     */
    public void bind(Message message, User currentUser, User otherUser, boolean isIncoming, boolean fullBubble) {
        if (isIncoming) {
            ((FrameLayout.LayoutParams)avatarView.getLayoutParams()).gravity = android.view.Gravity.START;
            messageBubbleContainer.setGravity(android.view.Gravity.START);
            // Example with basePadding 8 and arrowPadding 6: a full bubble is indented 8 and a
            // bubble without an arrow 14. The body of the arrowless bubble then lines up with a
            // full bubble whose arrow fills the extra 6. Outgoing rows mirror this on the right.
            messageBubbleContainer.setPadding(fullBubble ? basePadding : basePadding + arrowPadding, 0, 0, 0);
            // Incoming rows use only the right-hand text. INVISIBLE keeps its layout space when no
            // time is shown, whereas GONE removes it.
            leftTimestampText.setVisibility(View.GONE);
            if (message.isDisplayTime()) {
                rightTimestampText.setVisibility(View.VISIBLE);
                rightTimestampText.setText(timeFormat.format(message.getSentAt()));
            } else {
                rightTimestampText.setVisibility(View.INVISIBLE);
            }
        } else {
            int messageStatus = message.getDeliveryStatus();
            ((FrameLayout.LayoutParams)avatarView.getLayoutParams()).gravity = android.view.Gravity.END;
            messageBubbleContainer.setGravity(android.view.Gravity.END);
            messageBubbleContainer.setPadding(0, 0, fullBubble ? basePadding : basePadding + arrowPadding, 0);
            // Outgoing rows use only the left-hand text, for either the time or a delivery
            // indicator.
            rightTimestampText.setVisibility(View.GONE);
            // 0: still being sent, -1: sending failed
            if (messageStatus == 0) {
                // Created once per view and reused on later binds.
                if (ellipsisAnimation == null) {
                    ellipsisAnimation = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.dancing_ellipsis);
                }
                // Stopping first means that start plays the animation from its beginning when a
                // recycled view binds another sending message.
                if (ellipsisAnimation.isRunning()) {
                    ellipsisAnimation.stop();
                }
                leftTimestampText.setCompoundDrawablesWithIntrinsicBounds(null, null, ellipsisAnimation, null);
                // The text is a single space, so in practice only the drawable on its right is
                // seen.
                leftTimestampText.setText(" ");
                leftTimestampText.setVisibility(View.VISIBLE);
                ellipsisAnimation.start();
            } else if (messageStatus == -1) {
                leftTimestampText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorIcon, null);
                leftTimestampText.setText(" ");
                leftTimestampText.setVisibility(View.VISIBLE);
            } else {
                if (message.isDisplayTime()) {
                    // Removes any indicator drawable left on this recycled view by an earlier
                    // bind.
                    leftTimestampText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    leftTimestampText.setText(timeFormat.format(message.getSentAt()));
                    leftTimestampText.setVisibility(View.VISIBLE);
                } else {
                    leftTimestampText.setVisibility(View.INVISIBLE);
                }
            }
        }

        // A bubble without an arrow sits flush against the row above and hides the avatar. A full
        // bubble gets a top margin of 10 pixels and shows the avatar.
        if (!fullBubble) {
            ((RecyclerView.LayoutParams) getLayoutParams()).topMargin = 0;
            avatarView.setVisibility(View.GONE);
        } else {
            ((RecyclerView.LayoutParams) getLayoutParams()).topMargin = 10;
            avatarView.setVisibility(View.VISIBLE);
            User user = isIncoming ? otherUser : currentUser;
            final String avatarPath = user.getAvatarPath();
            // The avatar drawable is built from the user's region and height. It serves as
            // placeholder, as error image, and as the only image when the user has no avatar path.
            final AvatarDrawable avatarDrawable = new AvatarDrawable();
            avatarDrawable.setup(user.getRegion(), user.getHeight(), true);
            // An empty or null path skips the network load.
            if (!TextUtils.isEmpty(user.getAvatarPath())) {
                Glide.with(getContext()).load("http://cdn.example/" + avatarPath).transform(circleTransform)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                        .placeholder(avatarDrawable).error(avatarDrawable).into(avatarView);
            } else {
                // Clearing cancels any earlier Glide request on this view, so that request cannot
                // later replace the drawable set here.
                Glide.clear(avatarView);
                avatarView.setImageDrawable(avatarDrawable);
            }
        }
    }
}
