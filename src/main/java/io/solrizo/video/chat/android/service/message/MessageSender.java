/*
 * Sends one text message to a recipient in the background. send() packs the recipient, platform
 * and text into an intent, and onHandleIntent checks the recipient id, the text and a signed-in
 * session, shows an ongoing notification and calls startChat through the message stub. On a
 * returned Sample, saveMessage records the user, chat and message in one Realm transaction, and
 * the notification becomes a tappable sent notice that is cancelled five seconds later. On an
 * exception, describeError turns the gRPC status into the failure text. The injected
 * SessionManager serves both the session check and the sender id of the stored message, so
 * injection must come before either.
 */
package io.solrizo.video.chat.android.service.message;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.data.model.realm.UnreadCount;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.proto.nano.model.Messages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.ui.ResultActivity;
import io.solrizo.video.chat.android.ui.main.chat.ChatActivity;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.ErrorMessages;
import io.solrizo.video.chat.android.util.NotificationHelper;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.grpc.Status;
import io.realm.Realm;
import io.solrizo.video.chat.android.util.Logger;
import rx.Observable;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * This IntentService is ran to send one message for a started chat from
 * this client to a remote receiver.
 */
public class MessageSender extends IntentService {

    /**
     * Injected inside onHandleIntent, not in the constructor, so it stays null until an intent
     * with a valid recipient and text arrives.
     */
    @Inject
    SessionManager repository;

    public MessageSender() {
        super(MessageSender.class.getSimpleName());
    }

    /**
     * The platform goes under "type" and the text under "content"; onHandleIntent reads the
     * platform back with a default of 1.
     */
    public static void send(Context context, User rcpt, int platform, String msg) {
        Intent intent = new Intent(context, MessageSender.class);
        intent.putExtra("type", platform);
        intent.putExtra("rcpt", rcpt);
        intent.putExtra("content", msg);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        try {
            // Intents without a recipient are dropped without any notification.
            if (intent != null && intent.hasExtra("rcpt")) {
                final User rcpt = intent.getParcelableExtra("rcpt");
                final String msg = intent.getStringExtra("content");
                final int platform = intent.getIntExtra("type", 1);
                if (rcpt.getUserId() > 0L && !TextUtils.isEmpty(msg)) {
                    // send a message only if rcpt is valid
                    // inject repository to verify user session
                    App.get(this).getAppComponent().inject(this);
                    // Returns before any notification is shown, so an anonymous session sends
                    // nothing and reports nothing.
                    if (repository.isAnonymous()) {
                        // yes, you have to be signed-in to process message
                        return;
                    }
                    // Sends started within the same 100 second window share an id and replace each
                    // other's notification; for example, 1700000050000 ms gives 17000000, which
                    // fits in an int.
                    int notificationId = (int) (System.currentTimeMillis() / 100000L);
                    NotificationManagerCompat nm = NotificationManagerCompat.from(this);
                    NotificationCompat.Builder builder = NotificationHelper.buildNotification(this, "messages", R.string.sending_new_message)
                            .setContentText(msg).setOngoing(true);
                    nm.notify(notificationId, builder.build());

                    // The session carries the platform, a fresh random UUID as device, the
                    // recipient id and the message text in user.
                    Messages.Session session = new Messages.Session();
                    session.platform = platform;
                    session.device = UUID.randomUUID().toString();
                    session.id = rcpt.getUserId();
                    session.user = msg;
                    Messages.Sample sample;
                    try {
                        // The stub call either returns a Sample or throws; an exception goes to
                        // the catch below and becomes a failure notification.
                        sample = ChannelManager.callWithMessageStub(stub -> requestMessage(session, stub));
                        if (sample != null) {
                            // successfully sent the message, update chat, use new created chatId
                            RealmHelper.executeTransaction(realm -> saveMessage(rcpt, sample, msg, realm));
                            Intent action = ResultActivity.createIntent(this);
                            action.setAction("msg");
                            action.putExtra("c.id", sample.start);
                            // The same id and builder are reused, so this notification replaces
                            // the ongoing one. The one-shot PendingIntent opens ChatActivity for
                            // the new chat id.
                            nm.notify(notificationId, builder.setContentTitle(getString(R.string.message_new_sent))
                                    .setOngoing(false).setContentIntent(PendingIntent.getActivity(this, 1000,
                                            ChatActivity.createIntent(this, sample.start), PendingIntent.FLAG_ONE_SHOT)).build());
                            // dismiss the notification after several seconds
                            Observable.timer(5L, TimeUnit.SECONDS).subscribe(tick -> cancelNotification(nm, notificationId, tick));
                            AppPreferences.setLastMessage(this, msg);
                            Answers.getInstance().logCustom(new CustomEvent("Send Message"));
                        }
                    } catch (Exception e) {
                        Logger.log(e, "Failed to send a message");
                        // ErrorMessages is given describeError to map a gRPC status to the text
                        // shown in the expanded failure notification.
                        String content = ErrorMessages.getMessage(this, e, error -> describeError(rcpt, error));
                        nm.notify(notificationId, builder.setContentTitle(getString(R.string.message_sent_failed))
                                .setOngoing(false).setContentText(content).setStyle(new NotificationCompat.BigTextStyle().bigText(content)).build());
                    }
                }
            }
        } catch (Exception e) {
            // ignore the exception
        }
    }

    private static Messages.Sample requestMessage(Messages.Session session, AuthorizedServiceGrpc.AuthorizedServiceStub stub) {
        return stub.startChat(session);
    }

    /**
     * Runs inside one transaction. It reuses the stored User or copies rcpt in, and creates the
     * chat or updates it, before the date marker and the message are written for that chat id.
     */
    private void saveMessage(User rcpt, Messages.Sample sample, String msg, Realm realm) {
        User user = realm.where(User.class).equalTo("id", Long.valueOf(rcpt.getUserId())).findFirst();
        user = user != null ? user : realm.copyToRealmOrUpdate(rcpt);
        Chat chat = realm.where(Chat.class).equalTo("id", Long.valueOf(sample.start)).findFirst();
        if (chat == null) {
            // copyToRealm returns the managed copy, so setType on it is persisted within this
            // transaction.
            chat = realm.copyToRealm(new Chat(sample.start, user, sample.end, msg));
            chat.setType(1);
        } else {
            chat.setType(1);
            chat.setUpdatedAt(new Date(sample.end));
            chat.setLastMessage(msg);
        }
        Chat.insertDateMarker(realm, sample.start);
        realm.copyToRealm(Message.createRemoteMessage(sample.label, sample.start, sample.end, repository.getUserId(),
                1, 1, msg, null));
        // The unread count of item 1, if stored, is replaced by the count the server returned.
        UnreadCount count = realm.where(UnreadCount.class).equalTo("item", Integer.valueOf(1))
                .findFirst();
        // When no item-1 row exists, nothing is created.
        if (count != null) {
            count.setUnreadCount(sample.count);
        }
    }

    /**
     * tick is unused; the timer only supplies the five second delay.
     */
    private static void cancelNotification(NotificationManagerCompat nm, int notificationId, Long tick) {
        nm.cancel(notificationId);
    }

    /**
     * RESOURCE_EXHAUSTED also zeroes the item-1 unread count in its own transaction.
     * FAILED_PRECONDITION puts the recipient's region and status into the text, and any other code
     * gets the generic message.
     */
    private String describeError(User rcpt, Status error) {
        if (error.getCode() == Status.Code.RESOURCE_EXHAUSTED) {
            RealmHelper.executeTransaction(MessageSender::resetUnsentItem);
            return getString(R.string.not_enough_message_sent_failed);
        } else if (error.getCode() == Status.Code.FAILED_PRECONDITION) {
            return getString(R.string.chat_restricted, rcpt.getRegion(), rcpt.getStatus());
        }
        return getString(R.string.error_unknown);
    }

    private static void resetUnsentItem(Realm realm) {
        UnreadCount count = realm.where(UnreadCount.class)
                .equalTo("item", Integer.valueOf(1)).findFirst();
        if (count != null) {
            count.setUnreadCount(0);
        }
    }
}
