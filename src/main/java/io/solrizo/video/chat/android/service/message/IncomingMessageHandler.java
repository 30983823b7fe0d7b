/*
 * Receives chat messages from two sources, the raw bytes of the streaming pipe and Firebase push
 * messages, turns both into a Payload and passes it to handleMessage. handleMessage stores the
 * message in one Realm transaction, sends a received acknowledgement over gRPC whether or not it
 * was stored, and then may post a notification. Storing also updates the chat row: its status,
 * type, last message text, time and unread count, a date marker, and the hiding of older messages.
 * In an anonymous session every message is dropped before any of this happens.
 */
package io.solrizo.video.chat.android.service.message;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.RemoteMessageParser;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.proto.nano.model.Messages;
import io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage;
import io.solrizo.video.chat.android.ui.ResultActivity;
import io.solrizo.video.chat.android.util.Logger;
import io.solrizo.video.chat.android.util.NotificationHelper;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;

/**
 * Takes in a chat message from the inbox stream (mode 0) or from a push (type "m"), on the
 * caller's worker thread: Payload{name = uuid, createdAt = chat, updatedAt = sender, size = time,
 * kind = message type, version = the chat's type for this user, url = content, data = meta}.
 */
public class IncomingMessageHandler {

    public static void onPipeMessage(Context context, byte[] data) {
        // Parsing and handling share one catch, so a bad payload or any failure while handling is
        // logged rather than thrown to the pipe reader.
        try {
            handleMessage(context, Messages.Payload.parseFrom(data));
        } catch (Exception e) {
            Logger.exception(e, "Failed to handle a pipe message");
        }
    }

    public static void onGcmMessage(Context context, RemoteMessage message) {
        // A push that RemoteMessageParser cannot turn into a Payload gives null and is ignored.
        Messages.Payload payload = RemoteMessageParser.parseChatMessage(message);
        if (payload != null) {
            handleMessage(context, payload);
        }
    }

    /**
     * Stores the message with its chat and acknowledges it (Received). Unless its chat is open it
     * counts as unread and is notified, but silently for a muted sender (RealmHelper.hasProfile).
     * A message that came both ways is stored once.
     */
    static void handleMessage(Context context, Messages.Payload m) {
        App app = App.get(context);
        if (app.dataManager.isAnonymous()) {
            return;
        }
        // open is decided once, before the transaction, so a chat opened while the message is
        // being handled still gets it counted as unread.
        boolean open = app.getActiveChatId() == m.createdAt;
        // The preview is computed before storing so that the chat row and the notification show
        // the same text.
        String preview = getPreview(context, m);
        Boolean stored = RealmHelper.executeForResult(realm -> store(realm, m, preview, open));
        // The acknowledgement goes out even for duplicates and blocked senders, and a failure here
        // is only logged, so a failed ack never undoes the stored message.
        try {
            LabelMessage ack = new LabelMessage();
            ack.label = m.name;
            ChannelManager.callWithMessageStub(stub -> stub.received(ack));
        } catch (Exception e) {
            Logger.log(e, "Failed to acknowledge uuid=%s", m.name);
        }
        // A notification needs all three: the message was newly stored, its chat is not open, and
        // hasProfile is false for the sender. hasProfile is read in a second Realm access after
        // the ack.
        if (Boolean.TRUE.equals(stored) && !open
                && !RealmHelper.executeForResult(realm -> RealmHelper.hasProfile(realm, m.updatedAt))) {
            notifyMessage(context, m.createdAt, preview);
        }
    }

    private static Boolean store(Realm realm, Messages.Payload m, String preview, boolean open) {
        // Messages of blocked users and messages stored already are dropped.
        if (RealmHelper.hasUser(realm, m.updatedAt) || Message.findByUuid(realm, m.name) != null) {
            return false;
        }
        // getOrCreateChat may return null, in which case nothing is stored and false is returned.
        Chat chat = Chat.getOrCreateChat(realm, m.createdAt, m.updatedAt, m.size, preview);
        if (chat == null) {
            return false;
        }
        // A chat deleted here shows again with the new message.
        chat.setStatus(1);
        chat.setType(m.version);
        chat.setLastMessage(preview);
        chat.setUpdatedAt(new Date(m.size));
        Chat.insertDateMarker(realm, m.createdAt);
        // Empty meta bytes are stored as null, so a message without meta has no data field at all.
        Message message = realm.copyToRealm(Message.createRemoteMessage(m.name, m.createdAt, m.size, m.updatedAt,
                2, m.kind, m.url, m.data.length > 0 ? m.data : null));
        // Example: in a closed chat that already has 2 unread, the count becomes 3. In the open
        // chat the count is left as it is and the message is marked read at once.
        if (open) {
            message.setReadAt(new Date());
        } else {
            chat.setUnreadCount(chat.getUnreadCount() + 1);
        }
        // Runs last, after the new message exists in the same transaction, with the message's sent
        // time as its limit.
        Chat.hideMessagesUpTo(realm, m.updatedAt, m.createdAt, message.getSentAt());
        return true;
    }

    private static String getPreview(Context context, Messages.Payload m) {
        // Kinds other than 1, 4 and 7 get a generic text, so a new message type still produces a
        // preview and a notification.
        switch (m.kind) {
            case 1:
                // For kind 1 the content itself is the preview.
                return m.url;
            case 4:
                return context.getString(R.string.message_photo_received);
            case 7:
                return context.getString(R.string.gift_received_short);
            default:
                return context.getString(R.string.message_unsupported_received);
        }
    }

    /**
     * Notification 1 shows the newest message; with unread messages in several chats it counts
     * them. A tap opens the newest message's chat.
     */
    private static void notifyMessage(Context context, long chatId, String preview) {
        // Opens its own Realm instance because this runs after the store transaction has ended,
        // and the finally closes it on every path.
        Realm realm = Realm.getDefaultInstance();
        try {
            Chat chat = realm.where(Chat.class).equalTo("id", chatId).findFirst();
            // Only chats with status 1 are counted, which is the status store sets on every chat
            // that receives a message.
            RealmResults<Chat> unread = realm.where(Chat.class).equalTo("status", 1).greaterThan("unread", 0).findAll();
            // Example: two chats with 2 and 3 unread give count 5 and unread.size() 2, so the
            // subtext pairs a plural for 5 messages with a plural for 2 users.
            int count = unread.sum("unread").intValue();
            // The intent carries the newest chat's id. With the fixed request code 1001 and
            // FLAG_UPDATE_CURRENT, the existing PendingIntent's extras are replaced, so a tap
            // opens the latest chat.
            Intent open = ResultActivity.createIntent(context).setAction("msg").putExtra("c.id", chatId);
            NotificationCompat.Builder builder = NotificationHelper.buildNotification(context, "messages", R.string.message_new_received)
                    .setContentTitle(chat.getPeerAvatarUrl())
                    .setContentText(preview)
                    .setTicker(preview)
                    .setNumber(count)
                    .setContentIntent(PendingIntent.getActivity(context, 1001, open, PendingIntent.FLAG_UPDATE_CURRENT));
            // With only one chat the subtext is left out and just the number is set.
            if (unread.size() > 1) {
                builder.setSubText(context.getResources().getQuantityString(R.plurals.new_messages, count, count) + " "
                        + context.getResources().getQuantityString(R.plurals.from_users, unread.size(), unread.size()));
            }
            // The fixed id 1 makes each new message replace the previous notification instead of
            // stacking a new one.
            NotificationManagerCompat.from(context).notify(1, builder.build());
        } finally {
            realm.close();
        }
    }
}
