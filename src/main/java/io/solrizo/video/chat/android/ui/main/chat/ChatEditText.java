/*
 * EditText that becomes a multi-line text field with sentence capitalisation and a Send keyboard
 * action when the enter-to-send preference is on at construction. The preference is read once into
 * chatMode, and that value then decides how onCreateInputConnection adjusts the editor info.
 */
package io.solrizo.video.chat.android.ui.main.chat;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import io.solrizo.video.chat.android.util.AppPreferences;

public class ChatEditText extends EditText {
    /**
     * Fixed at construction, so a later change to the preference only affects newly created
     * instances.
     */
    private final boolean chatMode;

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        chatMode = AppPreferences.isEnterToSend(context);
        if (chatMode) {
            setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            setImeOptions(EditorInfo.IME_ACTION_SEND);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        if (chatMode) {
            InputConnection ic = super.onCreateInputConnection(editorInfo);
            // For multi-line input the framework sets IME_FLAG_NO_ENTER_ACTION, which would show a
            // newline key in place of Send. Clearing the flag after super has filled editorInfo
            // brings the Send action back.
            editorInfo.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION; // Turn OFF flag
            return ic;
        } else {
            return super.onCreateInputConnection(editorInfo);
        }
    }
}
