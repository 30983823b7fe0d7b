/*
 * Tests how IncomingMessageHandler stores chat messages from the inbox stream and from push data,
 * keeps unread counts, and posts or withholds notification 1. The first test checks the stored
 * chat, the notification's text and tap intent, and then that a message arriving after a LastSync
 * row is stored for the sender raises the unread count without a notification. The second test
 * opens the chat, replays the server payload first as push data and then through onPipeMessage,
 * and checks that the message is shown, counted as read and stored once.
 */
package io.solrizo.video.chat.android.service.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.LastSync;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.proto.nano.model.Messages;
import io.solrizo.video.chat.android.testing.SignedInTest;
import io.solrizo.video.chat.android.ui.main.chat.ChatActivity;
import io.solrizo.video.chat.android.ui.main.more.blocked.BlockedUsersActivity;

public class IncomingMessageHandlerTest extends SignedInTest {

    @Test
    public void aMessageFromTheInboxStreamIsStoredCountedAndNotified() throws Exception {
        // Any started screen keeps the inbox stream (RancamPipeline) open.
        launch(new Intent(app, BlockedUsersActivity.class));
        runServices();
        long chatId = startChat(peer, "hello");

        // The test waits for both the chat row and the notification, since reading the
        // notification alone could race the chat being stored.
        awaitServices(() -> chat(chatId) != null && notification(1) != null);
        assertEquals("hello", lastMessage(chatId).getText());
        assertEquals(1, chat(chatId).getUnreadCount());
        Notification notification = notification(1);
        assertEquals("Pablo", String.valueOf(shadowOf(notification).getContentTitle()));
        assertEquals("hello", String.valueOf(shadowOf(notification).getContentText()));
        // A tap opens the chat through ResultActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("msg", tap.getAction());
        // The tap intent carries the action "msg" and the chat id under "c.id"; -1 is only the
        // default for a missing extra.
        assertEquals(chatId, tap.getLongExtra("c.id", -1));

        // Once the sender is muted (the profile's mute switch), a message is stored silently.
        cancelNotifications();
        Realm realm = Realm.getDefaultInstance();
        // The LastSync row is keyed by the peer's id; the unread count still rises to 2 while no
        // notification is posted.
        realm.executeTransaction(r -> r.insertOrUpdate(new LastSync(peer.id)));
        client(peer).sendTextMessage(command(chatId, "still there?"));
        awaitServices(() -> "still there?".equals(lastMessage(chatId).getText()));
        assertEquals(2, chat(chatId).getUnreadCount());
        assertNull(notification(1));
    }

    @Test
    public void aPushedMessageShowsInTheOpenChatOnce() throws Exception {
        long chatId = receiveChat("hello", true);
        Activity chat = launch(ChatActivity.newIntent(app, chatId));
        // Clearing first means the later null check sees only what the pushed message might post.
        cancelNotifications();

        client(peer).sendTextMessage(command(chatId, "are you there?"));
        // The payload the server queued for me is taken and parsed so that its fields can be
        // replayed as push data.
        byte[] pushed = nextPayload(me).data;
        Messages.Payload m = Messages.Payload.parseFrom(pushed);
        // The push map is filled from Payload fields as they stand: size under "created", name
        // under "uid", createdAt under "m_id", updatedAt under "u_id" and url under "cntnt".
        Map<String, String> data = new HashMap<>();
        data.put("type", "m");
        data.put("m_type", String.valueOf(m.kind));
        data.put("created", String.valueOf(m.size));
        data.put("uid", m.name);
        data.put("m_id", String.valueOf(m.createdAt));
        data.put("u_id", String.valueOf(m.updatedAt));
        data.put("cntnt", m.url);
        push(data);

        RecyclerView messages = chat.findViewById(R.id.list);
        await(() -> shownTexts(messages).contains("are you there?"));
        // With the chat open, the message counts as read (unread 0) and no notification is posted.
        assertEquals(0, chat(chatId).getUnreadCount());
        assertNull(notification(1));
        // The same message by the inbox stream as well is stored once.
        IncomingMessageHandler.onPipeMessage(app, pushed);
        // Counting by uuid equal to the payload's name shows the second delivery of the same
        // message did not add a row.
        assertEquals(1, Realm.getDefaultInstance().where(Message.class).equalTo("uuid", m.name).count());
    }

    private void cancelNotifications() {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
