package io.solrizo.video.chat.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Inbox;
import backend.ReviewedCalls;
import backend.Store;
import io.realm.Realm;
import io.solrizo.video.chat.android.data.model.realm.Medal;
import io.solrizo.video.chat.android.data.model.realm.Notification2;
import io.solrizo.video.chat.android.data.model.realm.ReadState;
import io.solrizo.video.chat.android.protocol.ChatMessages.BinaryPayload;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.testing.SecondClient;
import io.solrizo.video.chat.android.testing.Sessions;

public class NotificationHandlerTest extends AppTest {

    /** Another user's device asks for (0) or ends (-1) a friendship with the given user. */
    private void friend(Store.Account from, long to, int status) throws Exception {
        ChatMessages.Acknowledgement request = new ChatMessages.Acknowledgement();
        request.stamp = to;
        request.status = status;
        SecondClient.call(backend, from, api -> api.updateFriend(request));
    }

    /** Hands what the server holds for the user to the app as RancamPipeline does, and runs the handler. */
    private void deliver(long userId) {
        for (BinaryPayload payload : Inbox.drain(backend, userId)) {
            if (payload.mode == 2) {
                NotificationHandler.enqueueBytes(app, payload.data);
            }
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(NotificationHandler.class.getName())) {
                Robolectric.buildIntentService(NotificationHandler.class, started).create().get().onHandleIntent(started);
            }
        }
    }

    private static long fromUser(Realm realm, long userId) {
        return realm.where(Notification2.class).equalTo("chatId", userId).count();
    }

    @Test
    public void friendNotificationsKeepReadStateRowsAndBlockedUsersAreIgnored() throws Exception {
        Store.Account me = backend.seedAccount("Me", 1, "KR");
        Store.Account bob = backend.seedAccount("Bob", 1, "US");
        Store.Account ann = backend.seedAccount("Ann", 2, "FR");
        friend(me, bob.id, 0);
        ChatMessages.Range pending = new ChatMessages.Range();
        pending.bottom = bob.id;
        Sessions.signIn(app, me, pending);
        Realm realm = Realm.getDefaultInstance();
        assertNull(realm.where(ReadState.class).equalTo("id", bob.id).findFirst().getReadAt());

        friend(bob, me.id, 0); // accepted: 501
        friend(ann, me.id, 0); // a new request: 500
        deliver(me.id);
        assertNotNull(realm.where(ReadState.class).equalTo("id", bob.id).findFirst().getReadAt());
        assertEquals(501, realm.where(Notification2.class).equalTo("chatId", bob.id).findFirst().getKind());
        assertEquals(500, realm.where(Notification2.class).equalTo("chatId", ann.id).findFirst().getKind());

        // Ann is blocked (the user card's Block); both then review a call with me; Bob ends the
        // friendship (502), which takes his friend notification with it.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(new Medal(ann.id, "Ann", "", 0)));
        ReviewedCalls.review(backend, ann, me, 5, "hi");
        ReviewedCalls.review(backend, bob, me, 4, "ok");
        friend(bob, me.id, -1);
        deliver(me.id);
        assertNull(realm.where(ReadState.class).equalTo("id", bob.id).findFirst());
        assertEquals(700, realm.where(Notification2.class).equalTo("chatId", bob.id).findFirst().getKind());
        assertEquals(1, fromUser(realm, bob.id));
        assertEquals(500, realm.where(Notification2.class).equalTo("chatId", ann.id).findFirst().getKind());
        assertEquals(1, fromUser(realm, ann.id));
        realm.close();
    }
}
