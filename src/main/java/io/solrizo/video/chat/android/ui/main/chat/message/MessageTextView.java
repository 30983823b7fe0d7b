/*
 * Shows a plain text message as-is in a bubble whose background, padding and text colour depend on
 * direction.
 */
package io.solrizo.video.chat.android.ui.main.chat.message;

import android.content.Context;
import android.util.AttributeSet;

import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.data.model.realm.Message;

public class MessageTextView extends BaseMessageTextView {
    public MessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(Message message, User currentUser, User otherUser, boolean isIncoming, boolean fullBubble) {
        // Max width and background are set before super.bind. Padding follows it because the arrow
        // side differs by direction.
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
            // Outgoing text uses a fixed colour instead of the configured textColor.
            messageText.setTextColor(0xFF212121);
        }
        messageText.setText(message.getText());
    }
}
