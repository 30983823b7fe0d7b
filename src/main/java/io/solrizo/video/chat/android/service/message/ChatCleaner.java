package io.solrizo.video.chat.android.service.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.protocol.ChatMessages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.ui.main.chat.ChatActivity;
import io.solrizo.video.chat.android.util.FileUtils;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.solrizo.video.chat.android.util.Logger;

import java.io.File;

/**
 * This IntentService is ran to remove the chats marked as deleted together with their
 * local messages and files, and to tell the server about it.
 * The chat with id 1 is not marked as removed, it is reset instead.
 */
public class ChatCleaner extends IntentService {

    /**
     * Intent redelivery is on, so a process killed mid-clean gets the same intent again. Every
     * step below must therefore tolerate running twice for the same chat.
     */
    public ChatCleaner() {
        super(ChatCleaner.class.getSimpleName());
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra gives -1, which is what start() relies on to clean every chat with
        // status -1. Any value of 0 or below skips the id filter, but only a negative value runs
        // the message pass further down.
        final long chatId = intent.getLongExtra("chat.id", -1L);
        // All deletions and status changes run in one transaction, so they are committed together.
        RealmHelper.executeTransaction(realm -> cleanChats(chatId, realm));
    }

    private void cleanChats(long chatId, Realm realm) {
        RealmQuery<Chat> chatQuery = realm.where(Chat.class).equalTo("status", Integer.valueOf(-1));
        if (chatId > 0L) {
            chatQuery.equalTo("id", Long.valueOf(chatId));
        }
        RealmResults<Chat> chats = chatQuery.findAll();
        if (chats.size() > 0) {
            for (Chat c : chats) {
                try {
                    Logger.log("deleting chatId=%d", chatId);
                    // delete the messages of the chat
                    realm.where(Message.class).equalTo("chatId", Long.valueOf(c.getChatId())).findAll().deleteAllFromRealm();
                    // delete the chat's files if already downloaded
                    File photoDir = ChatActivity.getChatDir(this, c.getChatId());
                    if (photoDir != null && photoDir.exists()) {
                        FileUtils.delete(photoDir);
                    }
                    // send request to server
                    ChatMessages.DurationValue value = new ChatMessages.DurationValue();
                    // The chat id is carried in the durationMs field of the request.
                    value.durationMs = c.getChatId();
                    ChannelManager.callWithMessageStub(stub -> runChatRequest(value, stub));
                    // Chat 1 is reset rather than set to -2, so it stays in place. Both branches
                    // move the chat off status -1, so the query above will not pick it up again.
                    if (c.getChatId() == 1L) {
                        // chat 1 is kept, only reset
                        c.resetSystemChat();
                    } else {
                        c.setStatus(-2);
                    }
                } catch (Exception e) {
                    // ignore the failure and go on with the next chat
                }
            }
        }
        // A chatId of 0 does not reach this pass, because only negative ids count as cleaning all
        // chats.
        if (chatId < 0) {
            // when cleaning all chats, messages with status 0 are marked as failed
            for (Message m : realm.where(Message.class).equalTo("status", Integer.valueOf(0)).findAll()) {
                m.setDeliveryStatus(-1);
            }
            // and messages of type 5 with content "0" get the content "-2"
            for (Message m : realm.where(Message.class).equalTo("type", Integer.valueOf(5))
                    .equalTo("content", String.valueOf(0)).findAll()) {
                m.setText(String.valueOf(-2));
            }
        }
    }

    /**
     * The request returns an empty reply and nothing reads it. A failed call throws and is
     * swallowed per chat in the loop above.
     */
    private static ChatMessages.EmptyRequest runChatRequest(ChatMessages.DurationValue request,
            AuthorizedServiceGrpc.AuthorizedServiceStub stub) {
        return stub.deleteChat(request);
    }

    public static void startForChat(Context context, long chatId) {
        Intent intent = new Intent(context, ChatCleaner.class);
        intent.putExtra("chat.id", chatId);
        context.startService(intent);
    }

    public static void start(Context context) {
        context.startService(new Intent(context, ChatCleaner.class));
    }
}
