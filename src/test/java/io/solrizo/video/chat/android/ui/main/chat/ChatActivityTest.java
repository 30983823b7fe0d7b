/*
 * Chat screen tests that use SignedInTest's me and peer accounts on the backend. They cover
 * unlocking a received chat with a credit and sending text, the refusal when no credit is left,
 * and sending a gallery photo, viewing it and then deleting the chat. They also cover a gift paid
 * in hearts and a report that cannot be repeated. Each test checks the app through Realm (chat(),
 * lastMessage()) and the server through the account fields, nextPayload and a raw client.
 */
package io.solrizo.video.chat.android.ui.main.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import backend.Store;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.realm.Realm;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.proto.nano.model.Messages;
import io.solrizo.video.chat.android.protocol.ChatMessages.BinaryPayload;
import io.solrizo.video.chat.android.testing.SignedInTest;
import io.solrizo.video.chat.android.ui.main.chat.message.MessagePhotoView;
import io.solrizo.video.chat.android.ui.store.StoreActivity;
import io.solrizo.video.chat.android.util.AppPreferences;

public class ChatActivityTest extends SignedInTest {

    @Test
    public void showsTheChatAndSendsTextOnceUnlocked() throws Exception {
        long chatId = receiveChat("hello", false);
        ChatActivity activity = launch(ChatActivity.newIntent(app, chatId));
        await(() -> shownTexts(activity.messagesView).contains("hello"));

        // The peer's chat is locked for me: the first reply unlocks it for a message credit.
        activity.messageEdit.setText("hi there");
        activity.sendButton.performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // The positive button confirms the unlock, and the test waits until Realm marks the chat
        // with type 1.
        await(() -> chat(chatId).getType() == 1);
        // The unlock is paid from the server's credit count, which the test expects at 2
        // afterwards.
        assertEquals(2, me.credits);

        // The chat is now unlocked and the text is still in the field, so this tap sends it.
        activity.sendButton.performClick();
        await(() -> shownTexts(activity.messagesView).contains("hi there") && lastMessage(chatId).getDeliveryStatus() == 1);
        // The peer's next payload decodes to a Messages.Payload whose url field holds the sent
        // text.
        Messages.Payload received = Messages.Payload.parseFrom(nextPayload(peer).data);
        assertEquals("hi there", received.url);
    }

    @Test
    public void unlockNeedsAMessageCredit() throws Exception {
        long chatId = receiveChat("hello", false);
        ChatActivity activity = launch(ChatActivity.newIntent(app, chatId));
        activity.messageEdit.setText("hi");

        // The server has no credit left while the app still counts one: RESOURCE_EXHAUSTED.
        me.credits = 0;
        activity.sendButton.performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> shows(activity.getWindow().getDecorView(), app.getString(R.string.not_enough_message_sent_failed)));
        // The chat's type stays at 0, so the unlock was not applied.
        assertEquals(0, chat(chatId).getType());

        // Without a credit the app offers the store instead.
        setCredits(0);
        // With the app's own count now at 0 as well, the tap leads to the store offer instead of
        // an unlock request.
        activity.sendButton.performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(StoreActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void sendsAPhotoFromTheGalleryShowsItInTheViewerThenDeletesTheChat() throws Exception {
        long chatId = receiveChat("hello", true);
        // Storage permissions are granted first, so the gallery pick does not stop for a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatActivity activity = launch(ChatActivity.newIntent(app, chatId));
        activity.attachButton.performClick();
        pickSheetRow(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Row 1 of the sheet starts a pick for a result. The test answers it with the file URI of
        // photo().
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));

        awaitServices(() -> lastMessage(chatId).getDeliveryStatus() == 1);
        Message sent = lastMessage(chatId);
        assertEquals(4, sent.getMessageType());
        // getPhotoFile maps the remote path to the local copy, whose bytes must match the bytes
        // the server stored.
        File local = ChatActivity.getPhotoFile(app, sent.getRemotePath());
        assertArrayEquals(backend.file(sent.getRemotePath()), Files.readAllBytes(local.toPath()));

        // A tap on the photo in its bubble opens it in the viewer.
        await(() -> photoRow(activity) != null);
        photoRow(activity).messageImage.performClick();
        PhotoViewerActivity viewer = awaitActivity(PhotoViewerActivity.class);
        assertEquals(sent.getUuid(), viewer.getIntent().getStringExtra("m.id"));
        await(() -> viewer.progress.getVisibility() == View.GONE);
        // The 64 x 48 photo (fitted to the screen), not the square placeholder.
        Bitmap shown = ((BitmapDrawable) viewer.photoView.getDrawable()).getBitmap();
        // Comparing cross products avoids comparing ratios with rounding: a 640 x 480 bitmap gives
        // 64 x 480 = 30720 and 48 x 640 = 30720.
        assertEquals(64 * shown.getHeight(), 48 * shown.getWidth());

        shadowOf(activity).clickMenuItem(R.id.delete);
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        awaitServices(() -> hasStatus(chatId, -2));
        assertFalse(local.exists());
        // The chat's messages were removed from Realm as well as its photo file.
        assertEquals(0, Realm.getDefaultInstance().where(Message.class).equalTo("chatId", chatId).count());
        // DeleteChat: the chat is gone for me on the server.
        try {
            // A raw client send into the deleted chat is expected to be rejected with NOT_FOUND.
            client(me).sendTextMessage(command(chatId, "still there?"));
            fail();
        } catch (StatusRuntimeException e) {
            assertEquals(Status.Code.NOT_FOUND, e.getStatus().getCode());
        }
    }

    /** The photo message on screen, if one is. */
    private static MessagePhotoView photoRow(ChatActivity activity) {
        // Only the list's attached child views are scanned, so the result stays null until the
        // photo row has been laid out.
        for (int i = 0; i < activity.messagesView.getChildCount(); i++) {
            if (activity.messagesView.getChildAt(i) instanceof MessagePhotoView) {
                return (MessagePhotoView) activity.messagesView.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void sendsAGiftForHearts() throws Exception {
        long chatId = receiveChat("hello", true);
        ChatActivity activity = launch(ChatActivity.newIntent(app, chatId));
        shadowOf(activity).clickMenuItem(R.id.send_gift);
        pickSheetRow(6);
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);

        await(() -> lastMessage(chatId).getDeliveryStatus() == 1);
        assertEquals(7, lastMessage(chatId).getMessageType());
        // The server and the app's stored points both show 10 hearts left after the gift, and the
        // peer's cash is expected at 6.
        assertEquals(10, me.hearts);
        assertEquals(10, AppPreferences.getPoint(app));
        assertEquals(6, peer.cash);
        BinaryPayload received;
        // Payloads with a non-zero mode are skipped until the gift payload arrives.
        while ((received = nextPayload(peer)).mode != 0) {
            // the cash-earned notification comes first
        }
        assertEquals("6", new String(Messages.Payload.parseFrom(received.data).data));
    }

    @Test
    public void reportsTheChatOnce() throws Exception {
        long chatId = receiveChat("buy my stuff", false);
        ChatActivity activity = launch(ChatActivity.newIntent(app, chatId));
        shadowOf(activity).clickMenuItem(R.id.report);
        pickSheetRow(0);
        // The test waits until notification 3 shows the reported text.
        awaitServices(() -> notificationText(3).equals(app.getString(R.string.user_reported)));
        Store.Report report = backend.reports().get(0);
        assertEquals("chat", report.kind);
        assertEquals(String.valueOf(chatId), report.target);
        assertEquals(0, report.reason);
        // The report carries the chat id as its target, and its text includes the chat's content.
        assertTrue(report.text.contains("buy my stuff"));

        shadowOf(activity).clickMenuItem(R.id.report);
        pickSheetRow(0);
        // The same report sent again is answered with the duplicate error.
        awaitServices(() -> notificationText(3).equals(app.getString(R.string.report_error_duplicated)));
    }
}
