/*
 * Shows a placeholder bubble for a message type with no dedicated view, using the same
 * direction-dependent styling as plain text. The message content is never read; the bubble always
 * shows the unsupported-message string.
 */
package io.solrizo.video.chat.android.ui.main.chat.message;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.data.model.realm.Message;

public class MessageUnsupportedView extends BaseMessageTextView {
    public MessageUnsupportedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(Message message, User currentUser, User otherUser, boolean isIncoming, boolean fullBubble) {
        // Max width and background are set before super.bind, and padding after it, as in the
        // other text bubbles.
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
        // fromHtml renders any markup contained in the string resource.
        messageText.setText(Html.fromHtml(getContext().getString(R.string.unsupported_message)));
    }
}
