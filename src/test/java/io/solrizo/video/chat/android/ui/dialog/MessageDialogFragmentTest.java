/*
 * Sends a first message to a user from their profile screen through MessageDialogFragment and
 * checks three kinds of outcome. A new chat with a delivered message and credits counted down on
 * server and device; local gates (the do-not-disturb rate, no credit) that stop the send with a
 * dialog; and server refusals reported as notifications. Tests run signed in with the peer account
 * SignedInTest provides, and each send uses the profile menu's send entry, fills the dialog and
 * presses its send button.
 */
package io.solrizo.video.chat.android.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;

import io.realm.Realm;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.UnreadCount;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.proto.nano.model.Messages;
import io.solrizo.video.chat.android.testing.SignedInTest;
import io.solrizo.video.chat.android.ui.main.profile.UserProfileActivity;
import io.solrizo.video.chat.android.ui.store.StoreActivity;

/**
 * The first message to a user, from the profile's "send message" (MessageDialogFragment, then
 * MessageSender and StartChat).
 */
public class MessageDialogFragmentTest extends SignedInTest {

    @Test
    public void aFirstMessageFromTheProfileStartsAChat() throws Exception {
        UserProfileActivity profile = openProfile();
        send(profile, "Hi Pablo");

        // The chat row and the notification may arrive in either order, so both are awaited in one
        // condition.
        awaitServices(() -> chatWithPeer() != null && notified("Hi Pablo"));
        Chat chat = chatWithPeer();
        assertEquals("Pablo", chat.getPeerAvatarUrl());
        assertEquals("Hi Pablo", lastMessage(chat.getChatId()).getText());
        // One send leaves a delivery status of 1 on the message and both credit counts, server and
        // local, at 2.
        assertEquals(1, lastMessage(chat.getChatId()).getDeliveryStatus());
        assertEquals(2, me.credits);
        assertEquals(2, credits());
        // The peer's next payload parses as a Messages.Payload whose url field carries the message
        // text.
        assertEquals("Hi Pablo", Messages.Payload.parseFrom(nextPayload(peer).data).url);
    }

    @Test
    public void theCreditAndDoNotDisturbGatesStopItFirst() throws Exception {
        // Both gates are read from the peer info the profile is opened with, so they are set
        // before openProfile.
        peer.info.flags = 50;
        peer.info.status |= 512;
        UserProfileActivity profile = openProfile();

        // Do-not-disturb: at least the user's rate in hearts (I have 20).
        send(profile, "Hi Pablo");
        assertTrue(latestDialogShows(app.getString(R.string.chat_restricted, "Pablo", 50)));

        // No message credit: the store is offered.
        setCredits(0);
        // With both gates still set, the credit gate answers first, offering the store instead of
        // the restricted dialog.
        send(profile, "Hi Pablo");
        assertTrue(latestDialogShows(app.getString(R.string.not_enough_message_to_start)));
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(StoreActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void theServerRefusesWithoutCreditOrWhenRestricted() throws Exception {
        peer.info.flags = 50;
        UserProfileActivity profile = openProfile();

        // RESOURCE_EXHAUSTED: the server has no credit left; the app's count goes to 0.
        me.credits = 0;
        send(profile, "Hi Pablo");
        awaitServices(() -> notified(app.getString(R.string.not_enough_message_sent_failed)));
        // After the refusal the local credit count follows the server's to 0.
        assertEquals(0, credits());

        // FAILED_PRECONDITION: the user has turned do-not-disturb on meanwhile.
        me.credits = 3;
        // Credits are restored on both sides so the local gate passes and only the server decides.
        setCredits(3);
        // The status bit changes after the profile was opened, so the app still holds the old
        // status and only the server refuses.
        peer.info.status |= 512;
        send(profile, "Hi again");
        awaitServices(() -> notified(app.getString(R.string.chat_restricted, "Pablo", 50)));
        // Neither refusal may leave a chat with status 1 behind.
        assertEquals(null, chatWithPeer());
    }

    private UserProfileActivity openProfile() throws Exception {
        UserProfileActivity profile = launch(new Intent(app, UserProfileActivity.class)
                .putExtra("u.id", peer.id).putExtra("user", new User(peer.info)));
        // Gives the profile time to load before its menu is used.
        settle(300);
        return profile;
    }

    /** Send message in the profile's menu, then the dialog's send button. */
    private void send(UserProfileActivity profile, String text) throws Exception {
        shadowOf(profile).clickMenuItem(R.id.send_message);
        settle(50);
        MessageDialogFragment dialog = (MessageDialogFragment) profile.getSupportFragmentManager().findFragmentByTag("user_dialog");
        dialog.messageInput.setText(text);
        dialog.sendButton.performClick();
        settle(50);
    }

    /**
     * Returns the first chat with status 1, or null when there is none.
     */
    private static Chat chatWithPeer() {
        return Realm.getDefaultInstance().where(Chat.class).equalTo("status", 1).findFirst();
    }

    /**
     * Reads the UnreadCount row with item 1, which these tests treat as the message credit count;
     * it throws when the row is absent.
     */
    private static int credits() {
        return Realm.getDefaultInstance().where(UnreadCount.class).equalTo("item", 1).findFirst().getCount();
    }
}
