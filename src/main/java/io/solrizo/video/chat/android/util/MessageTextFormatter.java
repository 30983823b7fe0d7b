/*
 * Picks the short preview text for a chat message by its numeric type, with isNewMessage choosing
 * the received wording over the sent wording.
 */
package io.solrizo.video.chat.android.util;

import android.content.res.Resources;

import io.solrizo.video.chat.android.R;

public class MessageTextFormatter {

    public static String getMessagePreview(Resources resources,
                                           int messageType, String content, boolean isNewMessage) {
        switch (messageType) {
            // Types 0, 5 and 6 all share the generic new-message wording.
            case 0:
            case 5:
            case 6:
                return isNewMessage ? resources.getString(R.string.message_new_received) :
                        resources.getString(R.string.message_new_sent);

            case 1: // text
                // Text messages preview their raw content, returned unchanged even if it is null
                // or empty.
                return content;

            case 7: // gift
                return isNewMessage ? resources.getString(R.string.gift_received_short) :
                        resources.getString(R.string.gift_sent_short);

            case 3: // voice
                return isNewMessage ? resources.getString(R.string.message_voice_received) :
                        resources.getString(R.string.message_voice_sent);

            case 4: // photo
                return isNewMessage ? resources.getString(R.string.message_photo_received) :
                        resources.getString(R.string.message_photo_sent);

            case 9: // chat unlocked
                return isNewMessage ? resources.getString(R.string.chat_unlocked_by_peer) :
                        resources.getString(R.string.chat_unlocked);

            // Any unlisted type, such as 2 or 8, gets the received-side wording whatever
            // isNewMessage is.
            default: // unsupported type
                return resources.getString(R.string.message_unsupported_received);
        }
    }
}
