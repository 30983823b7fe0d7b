/*
 * The home screen's chats tab, tested against the backend. Two chats are received from different
 * peers and one is starred in Realm. The test then checks that the badge counts both chats, that
 * read-all clears the unread counts and read marks, and that delete-all removes the unstarred chat
 * and its messages while keeping the starred one. The results are read back from Realm through
 * chat() and hasStatus().
 */
package io.solrizo.video.chat.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import backend.Store;
import io.realm.Realm;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.testing.SignedInTest;
import io.solrizo.video.chat.android.util.RealmHelper;

/**
 * The chats parts of the home screen: the unread badge, read all and delete all.
 */
public class MainActivityChatsTest extends SignedInTest {

    @Test
    public void unreadBadgeReadAllAndDeleteAll() throws Exception {
        Store.Account carla = backend.seedAccount("Carla", 0, "ES");
        carla.credits = 1;
        long starred = receiveChat(peer, "hello", false);
        long other = receiveChat(carla, "hola", false);
        // The star is written straight into Realm in a transaction before the screen opens, so the
        // screen starts with it set.
        RealmHelper.executeTransaction(realm -> realm.where(Chat.class).equalTo("id", starred).findFirst().setStarred(true));

        MainActivity main = launch(new Intent(app, MainActivity.class).putExtra("chat", true));
        TextView badge = badge(main);
        // Each chat has one unread message, so the badge is expected to read 2.
        await(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));

        shadowOf(main).clickMenuItem(R.id.read_all);
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> badge.getVisibility() == View.GONE);
        assertEquals(0, chat(starred).getUnreadCount() + chat(other).getUnreadCount());
        // No message is left with a null read field.
        assertEquals(0, Realm.getDefaultInstance().where(Message.class).isNull("read").count());

        // Starred chats are kept.
        shadowOf(main).clickMenuItem(R.id.delete_all);
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // The test expects status -2 for the deleted chat and 1 for the kept starred chat.
        awaitServices(() -> hasStatus(other, -2));
        assertTrue(hasStatus(starred, 1));
        assertEquals(0, Realm.getDefaultInstance().where(Message.class).equalTo("chatId", other).count());
    }

    /** The chats tab's count, beside its icon. */
    private static TextView badge(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Tab index 2 is the chats tab, and child 1 of its custom view is the count. A change to
        // the tab order or to the tab layout breaks this lookup.
        ViewGroup chatsTab = (ViewGroup) tabs.getTabAt(2).getCustomView();
        return (TextView) chatsTab.getChildAt(1);
    }
}
