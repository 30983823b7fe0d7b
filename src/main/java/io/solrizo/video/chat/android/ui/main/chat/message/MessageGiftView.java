/*
 * Shows a gift message. It looks up the message text in the gift catalog to get an icon and a name
 * resource, then writes a line that depends on direction. Incoming gifts also show the amount,
 * taken from the attachment bytes, in bold above the received line; outgoing gifts show only the
 * sent line. Padding and text colour follow the other text bubbles.
 */
package io.solrizo.video.chat.android.ui.main.chat.message;

import android.content.Context;
import android.graphics.ColorFilter;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.AppCatalog;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.ui.call.CallInfo;

public class MessageGiftView extends BaseMessageTextView {
    @BindView(R.id.message_gift)
    ImageView giftIcon;

    /**
     * Stays 0 until the eight-argument setStyle runs.
     */
    int outgoingIconColor;

    public MessageGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(int basePadding, int arrowPadding, int horizontalPadding, int verticalPadding, int textColor,
                   ColorFilter colorFilterIncoming, int maxTextWidth, int outgoingIconColor) {
        super.setColors(basePadding, arrowPadding, horizontalPadding, verticalPadding, textColor, colorFilterIncoming);
        this.maxTextWidth = maxTextWidth;
        this.outgoingIconColor = outgoingIconColor;
    }

    @Override
    public void bind(Message message, User currentUser, User otherUser, boolean isIncoming, boolean fullBubble) {
        messageText.setMaxWidth(maxTextWidth);
        setBubbleBackground(bubbleView, isIncoming, fullBubble);

        super.bind(message, currentUser, otherUser, isIncoming, fullBubble);
        if (isIncoming) {
            bubbleView.setPadding(fullBubble ? horizontalPadding + arrowPadding : horizontalPadding,
                    verticalPadding, horizontalPadding, verticalPadding);
            messageText.setTextColor(textColor);
        } else {
            bubbleView.setPadding(horizontalPadding, verticalPadding, fullBubble ? horizontalPadding + arrowPadding : horizontalPadding,
                    verticalPadding);
            messageText.setTextColor(0xFF212121);
        }

        // These fallbacks stay in place when no catalog entry matches.
        int giftIconResource = R.drawable.ic_heart_gift_white_24dp;
        int giftName = R.string.unknown_gift;
        // The first entry whose label contains the message text wins, and later matches are
        // ignored. That entry's radius and height fields supply the icon and name resource ids
        // used below.
        for (CallInfo gi : AppCatalog.gifts) {
            if (gi.label.contains(message.getText())) {
                giftIconResource = gi.radius;
                giftName = gi.height;
                break;
            }
        }
        giftIcon.setImageResource(giftIconResource);

        if (isIncoming) {
            giftIcon.setColorFilter(textColor);
            // The attachment bytes are decoded with the default charset. fromHtml renders the bold
            // amount and the line break between the two strings.
            messageText.setText(Html.fromHtml("<b>" + getContext().getString(R.string.cash_format, new String(message.getAttachment())) + "</b>"
                    + "<br>" + getContext().getString(R.string.gift_received_message, getContext().getString(giftName))));

        } else {
            giftIcon.setColorFilter(outgoingIconColor);
            messageText.setText(getContext().getString(R.string.gift_sent_message, getContext().getString(giftName)));
        }
    }
}
