/*
 * Tests how friend-status messages from other users' devices, delivered over the inbox stream
 * while a screen is started, become stored notifications and read-state rows in the local Realm.
 * Three accounts are seeded and the user signs in with a request to Bob pending. Bob then accepts
 * and Ann sends a request, and the stored kind for each sender is checked. After that, a Medal row
 * is stored for Ann, both review a call and Bob ends the friendship; Bob's read-state row is
 * removed and each sender keeps exactly one notification.
 */
package io.solrizo.video.chat.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import backend.Store;
import io.realm.Realm;
import io.solrizo.video.chat.android.data.model.realm.Medal;
import io.solrizo.video.chat.android.data.model.realm.Notification2;
import io.solrizo.video.chat.android.data.model.realm.ReadState;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.testing.AppTest;

public class NotificationHandlerTest extends AppTest {

    /** Another user's device asks for (0) or ends (-1) a friendship with the given user. */
    private void friend(Store.Account from, long to, int status) throws Exception {
        // The Acknowledgement message carries the target user's id in stamp and the friend status
        // code in status.
        ChatMessages.Acknowledgement request = new ChatMessages.Acknowledgement();
        request.stamp = to;
        request.status = status;
        client(from).updateFriend(request);
    }

    /**
     * Returns null when no row has that id, which the final wait relies on to see Bob's row
     * removed.
     */
    private static ReadState readState(Realm realm, long userId) {
        return realm.where(ReadState.class).equalTo("id", userId).findFirst();
    }

    /**
     * Notifications are keyed by chatId set to the sender's user id; findFirst returns one row
     * only, so the count checks confirm there are no extras.
     */
    private static Notification2 fromUser(Realm realm, long userId) {
        return realm.where(Notification2.class).equalTo("chatId", userId).findFirst();
    }

    @Test
    public void friendNotificationsKeepReadStateRowsAndBlockedUsersAreIgnored() throws Exception {
        Store.Account me = backend.seedAccount("Me", 1, "KR");
        Store.Account bob = backend.seedAccount("Bob", 1, "US");
        Store.Account ann = backend.seedAccount("Ann", 2, "FR");
        friend(me, bob.id, 0);
        // The sign-in carries a Range whose bottom is Bob's id; right after it, Bob's read-state
        // row exists with no read time yet.
        ChatMessages.Range pending = new ChatMessages.Range();
        pending.bottom = bob.id;
        signIn(me, pending);
        Realm realm = Realm.getDefaultInstance();
        assertNull(readState(realm, bob.id).getReadAt());

        // A started screen keeps the inbox stream open; it hands notifications to the handler.
        RancamPipeline.notifyActivityStarted(app);
        friend(bob, me.id, 0); // accepted: 501
        friend(ann, me.id, 0); // a new request: 500
        // Ann's message is sent after Bob's, so the test waits only for her notification before
        // checking both.
        awaitServices(() -> fromUser(realm, ann.id) != null);
        assertNotNull(readState(realm, bob.id).getReadAt());
        assertEquals(501, fromUser(realm, bob.id).getKind());
        assertEquals(500, fromUser(realm, ann.id).getKind());

        // Ann is blocked (the user card's Block); both then review a call with me; Bob ends the
        // friendship (502), which takes his friend notification with it.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(new Medal(ann.id, "Ann", "", 0)));
        review(ann, me, 5, "hi");
        review(bob, me, 4, "ok");
        friend(bob, me.id, -1);
        // Bob's read-state row going away shows the end of the friendship was handled; his single
        // remaining notification is then kind 700, and Ann's review adds nothing beside her kind
        // 500 request.
        awaitServices(() -> readState(realm, bob.id) == null);
        assertEquals(700, fromUser(realm, bob.id).getKind());
        assertEquals(1, realm.where(Notification2.class).equalTo("chatId", bob.id).count());
        assertEquals(500, fromUser(realm, ann.id).getKind());
        assertEquals(1, realm.where(Notification2.class).equalTo("chatId", ann.id).count());
        realm.close();
    }
}
