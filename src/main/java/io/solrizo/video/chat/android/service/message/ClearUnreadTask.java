/*
 * Clears unread state in Realm for one chat or for all chats. clearUnread builds two queries, one
 * for chats with a positive unread count and one for messages with no read time. It narrows both
 * to one chat unless the id is -1, then zeroes the chats' counts and stamps every matched message
 * with one shared time. clearAllUnread wraps the all-chats case in its own transaction.
 */
package io.solrizo.video.chat.android.service.message;

import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Date;

/**
 * Marks chats read: their unread counts go to 0 and their unread messages get the read time.
 */
public class ClearUnreadTask {

    /**
     * Every chat ("read all" on the main screen).
     */
    public static void clearAllUnread() {
        RealmHelper.executeTransaction(realm -> clearUnread(realm, -1L));
    }

    /**
     * One chat, or every chat for a chatId of -1; runs in the caller's write transaction.
     */
    public static void clearUnread(Realm realm, long chatId) {
        RealmQuery<Chat> chats = realm.where(Chat.class).greaterThan("unread", 0);
        RealmQuery<Message> messages = realm.where(Message.class).isNull("read");
        // -1 selects all chats, so no single chat can be cleared under that id.
        if (chatId != -1L) {
            chats.equalTo("id", chatId);
            messages.equalTo("chatId", chatId);
        }
        for (Chat chat : chats.findAll()) {
            chat.setUnreadCount(0);
        }
        // One Date is used for the whole batch, so all messages cleared together share the same
        // read time.
        Date now = new Date();
        for (Message message : messages.findAll()) {
            message.setReadAt(now);
        }
    }
}
