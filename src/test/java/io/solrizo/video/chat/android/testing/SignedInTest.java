/*
 * Sets up chats for tests. Each test seeds two accounts, gives both three credits and signs in the
 * first. receiveChat has another account open a chat through startChat, reads the next payload
 * from my inbox stream on my own device channel and passes its data to IncomingMessageHandler, as
 * the app's pipeline would. It can also unlock the chat on the server and in Realm. Inbox
 * iterators are cached per account, so successive nextPayload calls read one stream in order. The
 * remaining helpers read Realm rows, notifications, dialogs and message rows, and build commands
 * and a picked photo.
 */
package io.solrizo.video.chat.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import backend.Store;
import io.realm.Realm;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.data.model.realm.UnreadCount;
import io.solrizo.video.chat.android.proto.nano.model.Messages;
import io.solrizo.video.chat.android.protocol.ChatMessages.BinaryPayload;
import io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue;
import io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse;
import io.solrizo.video.chat.android.rpc.RancamStreamGrpc;
import io.solrizo.video.chat.android.service.message.IncomingMessageHandler;
import io.solrizo.video.chat.android.util.RealmHelper;

/**
 * Chat tests: a signed-in user ("me") and a second seeded user ("peer") on a device of its own
 * (client), both with three message credits.
 */
public abstract class SignedInTest extends AppTest {

    protected Store.Account me;
    protected Store.Account peer;
    /**
     * One open blocking inbox per account, so nextPayload reads payloads in order from a single
     * stream.
     */
    private final Map<Long, Iterator<BinaryPayload>> inboxes = new HashMap<>();

    @Before
    public void signInMe() {
        me = backend.seedAccount("Mina", 0, "KR");
        peer = backend.seedAccount("Pablo", 1, "US");
        // Set on the account objects before signIn, which copies me's credits into the app's
        // counts row.
        me.credits = 3;
        peer.credits = 3;
        signIn(me);
    }

    /**
     * The peer (or another account) starts a chat with a text (a message credit); the app takes it
     * in as the inbox stream hands it on. An unlocked chat is unlocked on the server and in Realm,
     * as SaveStatusTask does. Returns the chat id.
     */
    protected long receiveChat(String text, boolean unlocked) throws Exception {
        return receiveChat(peer, text, unlocked);
    }

    protected long receiveChat(Store.Account from, String text, boolean unlocked) throws Exception {
        // The chat is started first so its payload is queued for me. nextPayload then blocks until
        // that payload arrives.
        long chatId = startChat(from, text);
        IncomingMessageHandler.onPipeMessage(app, nextPayload(me).data);
        if (unlocked) {
            // durationMs carries the chat id. The Realm row must already exist from onPipeMessage;
            // otherwise findFirst returns null and setType throws.
            DurationValue chat = new DurationValue();
            chat.durationMs = chatId;
            client(me).unlockChat(chat);
            RealmHelper.executeTransaction(realm -> realm.where(Chat.class).equalTo("id", chatId).findFirst().setType(1));
        }
        return chatId;
    }

    /**
     * The account sends me a first message (StartChat); returns the chat id.
     */
    protected long startChat(Store.Account from, String text) throws Exception {
        // Session fields are used as they stand: id is my account id, user the text, device a
        // random UUID, platform 1. The start field of the reply is taken as the chat id.
        Messages.Session first = new Messages.Session();
        first.id = me.id;
        first.user = text;
        first.device = UUID.randomUUID().toString();
        first.platform = 1;
        return client(from).startChat(first).start;
    }

    /**
     * The next payload sent down the account's inbox stream, which stays open for the test.
     */
    protected BinaryPayload nextPayload(Store.Account account) throws Exception {
        Iterator<BinaryPayload> inbox = inboxes.get(account.id);
        if (inbox == null) {
            // The 30 s deadline starts when the stream opens, so it bounds the whole stream, not
            // each read, and reads after it fail. next blocks until a payload arrives.
            inbox = RancamStreamGrpc.newBlockingStub(channel(account)).withDeadlineAfter(30, TimeUnit.SECONDS)
                    .pipeline(new EmptyResponse());
            inboxes.put(account.id, inbox);
        }
        return inbox.next();
    }

    protected static void setCredits(int credits) {
        // Replaces counts row 1, so the app sees this many message credits without a new sign-in.
        RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(new UnreadCount(1, credits, null)));
    }

    protected static Messages.Command command(long chatId, String text) {
        Messages.Command command = new Messages.Command();
        command.id = chatId;
        // A fresh UUID for each command, so two commands with the same text stay distinct.
        command.name = UUID.randomUUID().toString();
        command.argument = text;
        return command;
    }

    /** A picture in the app's cache, as a gallery would hand it over. */
    protected File photo() throws Exception {
        // The file name is fixed, so a second call overwrites the first picture. The bitmap is
        // filled with magenta so the image is not blank.
        File file = new File(app.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    protected static boolean latestDialogShows(String text) {
        // Searches the whole decor view, so titles and button labels match as well as the message.
        // It throws when no dialog has been shown.
        return shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Whether a notification on screen has this content text. */
    protected boolean notified(String text) {
        // Scans every posted notification whatever its id, unlike notificationText. A missing
        // content text becomes the string "null", so it never matches a real text.
        for (Notification notification : shadowOf((NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (text.equals(String.valueOf(shadowOf(notification).getContentText()))) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the message rows on screen. */
    protected static List<String> shownTexts(RecyclerView messages) {
        List<String> texts = new ArrayList<>();
        // Only child views currently laid out are read, so rows scrolled off screen are missed.
        // Rows without message_text are skipped.
        for (int i = 0; i < messages.getChildCount(); i++) {
            TextView text = messages.getChildAt(i).findViewById(R.id.message_text);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    protected static Chat chat(long chatId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.where(Chat.class).equalTo("id", chatId).findFirst();
        } finally {
            realm.close();
        }
    }

    protected static boolean hasStatus(long chatId, int status) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // True only when exactly one chat has this id and this status; a missing chat or a
            // different status gives false.
            return realm.where(Chat.class).equalTo("id", chatId).equalTo("status", status).count() == 1;
        } finally {
            realm.close();
        }
    }

    protected static Message lastMessage(long chatId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // Sorted by updated in ascending order, so the last element is the newest. With no
            // messages for the chat, get(-1) throws.
            List<Message> messages = realm.where(Message.class).equalTo("chatId", chatId).findAllSorted("updated");
            return messages.get(messages.size() - 1);
        } finally {
            realm.close();
        }
    }
}
