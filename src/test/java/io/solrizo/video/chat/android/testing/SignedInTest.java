package io.solrizo.video.chat.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import backend.Store;
import io.grpc.Channel;
import io.grpc.ClientInterceptors;
import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.okhttp.OkHttpChannelBuilder;
import io.grpc.stub.MetadataUtils;
import io.realm.Realm;
import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.data.model.realm.UnreadCount;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.proto.nano.model.Messages;
import io.solrizo.video.chat.android.protocol.ChatMessages.BinaryPayload;
import io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue;
import io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Range;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.rpc.RancamStreamGrpc;
import io.solrizo.video.chat.android.service.RancamPipeline;
import io.solrizo.video.chat.android.service.message.IncomingMessageHandler;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.network.ChannelManager;

/**
 * Job tests with a signed-in user ("me") and a second seeded user ("peer") who is driven through
 * the generated stubs over an own TLS channel to the same backend. Services the app starts are run
 * by runServices(), as the system would run them.
 */
public abstract class SignedInTest extends AppTest {

    protected Store.Account me;
    protected Store.Account peer;
    private final List<ManagedChannel> channels = new ArrayList<>();
    private final Map<Long, Iterator<BinaryPayload>> inboxes = new HashMap<>();
    private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
    private int pipelineStarts;

    @Before
    public void signIn() {
        // The app's shared channel may still point at an earlier test's backend.
        ChannelManager.shutdownChannel();
        me = backend.seedAccount("Mina", 0, "KR");
        peer = backend.seedAccount("Pablo", 1, "US");
        me.credits = 3;
        peer.credits = 3;
        saveSession(me);
    }

    /**
     * Saves the account's session in the app as sign-up does (SetupProfileActivity.onSignUpSuccess).
     */
    protected void saveSession(Store.Account account) {
        User user = new User(account.info);
        user.setScore(account.hearts);
        user.setPoints(account.cash);
        RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(new UnreadCount(1, account.credits, new Date())));
        App.get(app).dataManager.saveSession(account.token, user, new Range[0]);
    }

    @After
    @Override
    public void stopBackend() {
        // The inbox stream's thread ends its stream once no screen counts as started.
        ServiceController<?> pipeline = services.get(RancamPipeline.class);
        for (; pipeline != null && pipelineStarts > 0; pipelineStarts--) {
            pipeline.withIntent(new Intent(app, RancamPipeline.class).setAction("ACTIVITY_STOPPED")).startCommand(0, 0);
        }
        for (ManagedChannel channel : channels) {
            channel.shutdownNow();
        }
        for (ServiceController<?> service : services.values()) {
            service.destroy();
        }
        super.stopBackend();
        // No channel to this backend is left to the next test.
        ChannelManager.shutdownChannel();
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
        long chatId = startChat(from, text);
        IncomingMessageHandler.onPipeMessage(app, nextPayload(me).data);
        if (unlocked) {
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
        Messages.Session first = new Messages.Session();
        first.id = me.id;
        first.user = text;
        first.device = UUID.randomUUID().toString();
        first.platform = 1;
        return client(from).startChat(first).start;
    }

    /**
     * Runs the services the app started so far: each class is created once, then gets each intent.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController controller = services.get(cls);
            if (controller == null) {
                controller = Robolectric.buildService(cls, intent).create();
                services.put(cls, controller);
            }
            if (cls == RancamPipeline.class) {
                pipelineStarts += "ACTIVITY_STARTED".equals(intent.getAction()) ? 1 : -1;
            }
            controller.withIntent(intent).startCommand(0, 1);
        }
    }

    /**
     * Runs the started services until the condition holds.
     */
    protected void awaitServices(Callable<Boolean> condition) throws Exception {
        await(() -> {
            runServices();
            return condition.call();
        });
    }

    /**
     * The account's client: generated stubs over a TLS channel that trusts the app's CA, with the
     * account's token in the auth header.
     */
    protected AuthorizedServiceGrpc.AuthorizedServiceStub client(Store.Account account) throws Exception {
        ManagedChannel channel = channel();
        channels.add(channel);
        return AuthorizedServiceGrpc.newStub(authorized(channel, account)).withDeadlineAfter(10, TimeUnit.SECONDS);
    }

    /**
     * The next payload sent down the account's inbox stream, which stays open for the test.
     */
    protected BinaryPayload nextPayload(Store.Account account) throws Exception {
        Iterator<BinaryPayload> inbox = inboxes.get(account.id);
        if (inbox == null) {
            ManagedChannel channel = channel();
            channels.add(channel);
            inbox = RancamStreamGrpc.newBlockingStub(authorized(channel, account)).withDeadlineAfter(30, TimeUnit.SECONDS)
                    .pipeline(new EmptyResponse());
            inboxes.put(account.id, inbox);
        }
        return inbox.next();
    }

    private Channel authorized(ManagedChannel channel, Store.Account account) {
        Metadata headers = new Metadata();
        headers.put(Metadata.Key.of("app", Metadata.ASCII_STRING_MARSHALLER), "test");
        headers.put(Metadata.Key.of("auth", Metadata.ASCII_STRING_MARSHALLER), account.token);
        return ClientInterceptors.intercept(channel, MetadataUtils.newAttachHeadersInterceptor(headers));
    }

    private ManagedChannel channel() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        try (InputStream ca = app.getResources().openRawResource(R.raw.api_rancam_com)) {
            keyStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(ca));
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        return OkHttpChannelBuilder.forAddress("localhost", backend.grpcPort())
                .sslSocketFactory(tls.getSocketFactory()).build();
    }

    protected static String notificationText(int id) {
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return notification == null ? "" : String.valueOf(shadowOf(notification).getContentText());
    }

    protected static void setCredits(int credits) {
        RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(new UnreadCount(1, credits, new Date())));
    }

    protected static Messages.Command command(long chatId, String text) {
        Messages.Command command = new Messages.Command();
        command.id = chatId;
        command.name = UUID.randomUUID().toString();
        command.argument = text;
        return command;
    }

    /** A picture in the app's cache, as a gallery would hand it over. */
    protected File photo() throws Exception {
        File file = new File(app.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps a row of the bottom sheet on screen (OptionSheet, GiftSheet). */
    protected static void clickSheetRow(int position) throws Exception {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle(50);
    }

    /** Whether a view of the screen shows the text (a snackbar, say). */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    protected static boolean latestDialogShows(String text) {
        return shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Whether a notification on screen has this content text. */
    protected static boolean notified(String text) {
        for (Notification notification : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (text.equals(String.valueOf(shadowOf(notification).getContentText()))) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the message rows on screen. */
    protected static List<String> shownTexts(RecyclerView messages) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < messages.getChildCount(); i++) {
            TextView text = messages.getChildAt(i).findViewById(R.id.message_text);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    protected static void clickLatestDialog(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle(50);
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
            return realm.where(Chat.class).equalTo("id", chatId).equalTo("status", status).count() == 1;
        } finally {
            realm.close();
        }
    }

    protected static Message lastMessage(long chatId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            List<Message> messages = realm.where(Message.class).equalTo("chatId", chatId).findAllSorted("updated");
            return messages.get(messages.size() - 1);
        } finally {
            realm.close();
        }
    }
}
