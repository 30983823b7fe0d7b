/*
 * Checks the two ways a notification reaches the client and what the handler then does with it.
 * One way is the server's inbox stream, through backend.notify; the other is an FCM data message,
 * through push. A kept notification becomes three things: a Notification2 row in Realm, read by id
 * through stored; a system notification with id 4; and a row in NotificationsActivity. Its read
 * state goes from 0 when stored to 1 once listed and 2 once opened. The Realm instance is opened
 * before each test and closed after it, so stored works throughout.
 */
package io.solrizo.video.chat.android.ui.main.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import backend.Store;
import io.realm.Realm;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Medal;
import io.solrizo.video.chat.android.data.model.realm.Notification2;
import io.solrizo.video.chat.android.protocol.ChatMessages.SessionInfo;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.ui.main.MainActivity;
import io.solrizo.video.chat.android.ui.main.profile.UserProfileActivity;
import io.solrizo.video.chat.android.util.NotificationHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * J20: a notification the server pushes down the inbox stream is stored, shown, read and opened;
 * the handler's rules on what it keeps (FCM 'n').
 */
public class NotificationsActivityTest extends AppTest {

    private Realm realm;

    @Before
    public void openRealm() {
        realm = Realm.getDefaultInstance();
    }

    @After
    public void closeRealm() {
        realm.close();
    }

    private Notification2 stored(String id) {
        // Returns null when the handler dropped or deleted the notification.
        return realm.where(Notification2.class).equalTo("id", id).findFirst();
    }

    @Test
    public void friendRequestIsListedReadAndOpensTheProfile() throws Exception {
        Store.Account me = signIn(backend.seedAccount("Fay", 2, "us"));
        Store.Account bob = backend.seedAccount("Bob", 1, "us");
        MainActivity main = launch(new Intent(app, MainActivity.class));

        SessionInfo request = new SessionInfo();
        // The SessionInfo name becomes the stored notification id, and endTime becomes the user
        // the notification opens.
        request.name = "n-friend";
        request.startTime = System.currentTimeMillis();
        // Type 500 is the friend-request kind, which push also uses in the handler test.
        request.status = 500;
        request.endTime = bob.id;
        request.description = "Bob";
        backend.notify(me.id, request);
        // Polls until the service posts system notification 4.
        awaitServices(() -> notification(4) != null);
        String text = app.getString(R.string.friend_request, "Bob");
        assertEquals(text, notificationText(4));
        // The tap intent is kept now and launched after the list checks, to show it opens the same
        // profile.
        Intent tap = shadowOf(notification(4).contentIntent).getSavedIntent();

        shadowOf(main).clickMenuItem(R.id.notification);
        NotificationsActivity list = launch(awaitStarted());
        await(() -> list.list.getChildCount() == 1);
        NotificationItemView row = (NotificationItemView) list.list.getChildAt(0);
        assertEquals(text, row.contentText.getText().toString());
        // Listing the row marks it seen (1) without opening it.
        assertEquals(1, stored("n-friend").getReadState());

        row.performClick();
        Intent profile = awaitStarted();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.id, profile.getLongExtra("u.id", 0));
        // Opening the profile raises the state to 2.
        assertEquals(2, stored("n-friend").getReadState());

        // A tap on the system notification opens the same target.
        launch(tap);
        assertEquals(bob.id, awaitStarted().getLongExtra("u.id", 0));
    }

    /** An FCM 'n' message as the server sends one: n_id, created, u_id, d_name, color, i_url, n_type, ttl, cntnt. */
    private void push(String id, long userId, int kind, String content) throws Exception {
        // Every value is a string, as in an FCM data payload, and type n routes the message to the
        // notification handler.
        Map<String, String> data = new HashMap<>();
        data.put("type", "n");
        data.put("n_id", id);
        data.put("created", String.valueOf(System.currentTimeMillis()));
        data.put("u_id", String.valueOf(userId));
        data.put("d_name", "Someone");
        data.put("color", "0");
        data.put("i_url", "");
        data.put("n_type", String.valueOf(kind));
        data.put("ttl", "0");
        data.put("cntnt", content);
        push(data);
    }

    @Test
    public void handlerDropsOwnBlockedAndOldVersionNoticesAndDeletesWithdrawn() throws Exception {
        Store.Account me = signIn(backend.seedAccount("Fay", 2, "us"));
        // A Medal row for user 77 marks that user as blocked.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(new Medal(77, "Mallory", "", 0)));

        // The checks follow straight after the pushes, with no await.
        push("own", me.id, 500, "");
        push("blocked", 77, 500, "");
        // For type 902 the content is compared with the app's version: "226000" is dropped, while
        // "226001" is kept and shown as an update notice.
        push("same-version", 0, 902, "226000");
        push("new-version", 0, 902, "226001");
        push("admin", 0, 901, "Hello");
        assertEquals(null, stored("own"));
        assertEquals(null, stored("blocked"));
        assertEquals(null, stored("same-version"));
        assertEquals(app.getString(R.string.new_update_available), NotificationHelper.getNotificationText(app, stored("new-version")));
        // The type 901 admin message is kept and stays unread.
        assertEquals(0, stored("admin").getReadState());

        // A push of type -1 carrying an id that is already stored deletes that notification.
        push("admin", 0, -1, "");
        assertEquals(null, stored("admin"));
    }
}
