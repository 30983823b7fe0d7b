/*
 * Shows a call record as a bubble holding a call icon and a line of text built from a status
 * number stored in the message text. Padding and text colour depend on direction, as in the other
 * text bubbles. The icon is tinted with textColor for incoming rows and with a separate outgoing
 * colour otherwise. The eight-argument setStyle must run before bind, because bind reads
 * outgoingIconColor.
 */
package io.solrizo.video.chat.android.ui.main.chat.message;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.util.NumberParser;

public class MessageCallView extends BaseMessageTextView {
    @BindView(R.id.message_call)
    ImageView messageCall;

    /**
     * Stays 0 until the eight-argument setStyle runs.
     */
    int outgoingIconColor;

    public MessageCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads the base setStyle rather than overriding it, and additionally keeps the outgoing
     * icon colour.
     */
    public void setStyle(int basePadding, int arrowPadding, int horizontalPadding, int verticalPadding, int textColor,
                   ColorFilter colorFilterIncoming, int maxTextWidth, int outgoingIconColor) {
        super.setColors(basePadding, arrowPadding, horizontalPadding, verticalPadding, textColor, colorFilterIncoming);
        this.maxTextWidth = maxTextWidth;
        this.outgoingIconColor = outgoingIconColor;
    }

    @Override
    public void bind(Message message, User currentUser, User otherUser, boolean isIncoming, boolean fullBubble) {
        // Max width and background are set before super.bind. Padding is set afterwards because
        // the arrow side depends on direction.
        messageText.setMaxWidth(maxTextWidth);
        setBubbleBackground(bubbleView, isIncoming, fullBubble);

        super.bind(message, currentUser, otherUser, isIncoming, fullBubble);
        if (isIncoming) {
            // Example with horizontalPadding 12 and arrowPadding 6: a full incoming bubble pads 18
            // on the left, where its arrow is, and 12 on the other sides.
            bubbleView.setPadding(fullBubble ? horizontalPadding + arrowPadding : horizontalPadding,
                    verticalPadding, horizontalPadding, verticalPadding);
            messageText.setTextColor(textColor);
        } else {
            bubbleView.setPadding(horizontalPadding, verticalPadding, fullBubble ? horizontalPadding + arrowPadding : horizontalPadding,
                    verticalPadding);
            messageText.setTextColor(0xFF212121);
        }
        
        messageCall.setImageResource(R.drawable.ic_videocam_white_24dp);
        // The status comes from the message text, and 0 is the fallback value given to the parser.
        Integer status = NumberParser.parseIntOrDefault(message.getText(), 0);
        
        if (isIncoming) {
            messageCall.setColorFilter(textColor);
        } else {
            messageCall.setColorFilter(outgoingIconColor);
        }

        // Type 6 sets the flag that is passed to the prefix lookup.
        boolean video = message.getMessageType() == 6;

        // positive values are the call duration in seconds
        if (status > 0) {
            // Example: status 125 gives 125 / 60 = 2 and 125 % 60 = 5, so 02:05 follows the
            // prefix. Positive statuses show the icon at full opacity; all others are dimmed to
            // 0.7.
            messageCall.setAlpha(1.0f);
            messageText.setText(Message.getCallPrefix(getResources(), video) + String.format("%02d:%02d", status / 60, status % 60));
        } else {
            messageCall.setAlpha(0.7f);
            // Zero and the codes -1 to -5 each map to a fixed string. Any other non-positive value
            // shows the unknown string.
            switch (status) {
                case 0:
                    messageText.setText(Message.getCallPrefix(getResources(), video) + getResources().getString(R.string.calling));
                    break;
                case -1:
                    messageText.setText(Message.getCallPrefix(getResources(), video) + getResources().getString(R.string.missed_call));
                    break;
                case -2:
                    messageText.setText(Message.getCallPrefix(getResources(), video) + getResources().getString(R.string.call_cancelled));
                    break;
                case -3:
                    messageText.setText(Message.getCallPrefix(getResources(), video) + getResources().getString(R.string.no_answer));
                    break;
                case -4:
                    messageText.setText(Message.getCallPrefix(getResources(), video) + getResources().getString(R.string.line_is_busy));
                    break;
                case -5:
                    messageText.setText(Message.getCallPrefix(getResources(), video) + getResources().getString(R.string.call_rejected));
                    break;
                default:
                    messageText.setText(Message.getCallPrefix(getResources(), video) + getResources().getString(R.string.unknown));
                    break;
            }
        }
    }
}
