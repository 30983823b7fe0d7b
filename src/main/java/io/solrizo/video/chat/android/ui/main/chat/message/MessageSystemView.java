/*
 * Shows a system line in the chat, with no bubble, avatar or timestamp. bind picks the text by
 * message type. Type 9 fills the chat-unlocked string with the message text. Any other type shows
 * the text itself, or the sent date in long format when the text is null or empty.
 */
package io.solrizo.video.chat.android.ui.main.chat.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Message;

import java.text.DateFormat;

public class MessageSystemView extends FrameLayout {
    private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
    TextView messageText;

    public MessageSystemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looked up directly after inflation, so the layout must contain message_text before bind
        // can run.
        messageText = (TextView) findViewById(R.id.message_text);
    }

    public void bind(Message message) {
        if (message.getMessageType() == 9) {
            messageText.setText(getContext().getString(R.string.message_chat_unlocked, message.getText()));
        } else {
            if (TextUtils.isEmpty(message.getText())) {
                messageText.setText(dateFormat.format(message.getSentAt()));
            } else {
                messageText.setText(message.getText());
            }
        }
    }
}
