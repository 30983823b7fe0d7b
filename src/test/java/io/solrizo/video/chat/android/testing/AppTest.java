/*
 * Builds a fresh test world around a backend started for each test. startBackend starts the
 * backend, drops the app's static channel and empties Realm. stopBackend unwinds activities,
 * services, per-account channels and proxy settings in a fixed order. Tests drive the app by
 * launching activities from intents the app started, feeding started services through runServices,
 * and polling with await or settle. Both of those run the main looper between short sleeps, so
 * results posted from gRPC or Rx threads are delivered on the main thread. Channels built by
 * channel() act as other devices and are cached by account id until teardown.
 */
package io.solrizo.video.chat.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import backend.Backend;
import backend.Store;
import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.okhttp.OkHttpChannelBuilder;
import io.grpc.stub.MetadataUtils;
import io.realm.Realm;
import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.UnreadCount;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Login;
import io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Range;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.service.RancamPipeline;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.network.ChannelManager;

/**
 * Base of the job tests: a stand-in backend on free loopback ports that the app's ChannelManager
 * points at, a clean Realm store, and helpers that run the main looper while background work
 * (gRPC calls, Rx io threads) finishes. Other users are second devices on their own channels
 * (client); services the app starts run only when a test runs them (runServices).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;
    protected Application app;
    /**
     * Every controller that launch builds. stopBackend destroys the ones still alive, and
     * runServices destroys the ones that have finished.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * One controller per service class, so a second start of the same class reuses the live
     * instance. The pipeline service's entry is taken out first in stopBackend so that stopInbox
     * ends it instead of a plain destroy.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Device channels by account id. channel() builds one on first use, and stopBackend shuts them
     * all down.
     */
    private final Map<Long, ManagedChannel> channels = new HashMap<>();
    /**
     * Start ids handed to onStartCommand. The counter is pre-incremented, so the first start gets
     * 1 and every start in a test gets a distinct id.
     */
    private int startId;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0, 0).pointApp();
        // The app's channel is static: one left by an earlier test points at that test's backend.
        ChannelManager.shutdownChannel();
        app = RuntimeEnvironment.getApplication();
        // Realm is wiped in a transaction at each test start, so sessions, chats and counts from
        // an earlier test in the same JVM never reach this one. The instance is closed at once,
        // since only the wipe needs it.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(Realm::deleteAll);
        realm.close();
    }

    /** Ends what the test started; the app's shared channel is dropped too, as it points at this backend. */
    @After
    public void stopBackend() throws Exception {
        // Live activities go through pause, stop and destroy in lifecycle order. Ones that
        // runServices already destroyed after they finished are skipped, so each is destroyed
        // once.
        for (ActivityController<? extends Activity> activity : activities) {
            if (!activity.get().isDestroyed()) {
                activity.pause().stop().destroy();
            }
        }
        // Signed out, the inbox thread of the pipeline service opens no new stream.
        App.get(app).dataManager.logout();
        // Removed from the map before the loop below, so the pipeline service is not destroyed a
        // second time there.
        ServiceController<? extends Service> pipeline = services.remove(RancamPipeline.class);
        if (pipeline != null) {
            stopInbox(pipeline);
        }
        // Every other live service gets its onDestroy here.
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        // shutdownNow rather than shutdown, so open inbox streams and calls on device channels are
        // cancelled instead of waited on.
        for (ManagedChannel channel : channels.values()) {
            channel.shutdownNow();
        }
        backend.stop();
        ChannelManager.shutdownChannel();
        // These are the proxy properties uploadPhoto sets; clearing them keeps HTTP loads in a
        // later test from going to a port that is closed.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Ends the inbox thread of the pipeline service: its stream is cut, and once the thread waits
     * to retry, the service is destroyed, which drops the retry (else it would wake in a later
     * test and release that test's channel).
     */
    private static void stopInbox(ServiceController<? extends Service> pipeline) throws Exception {
        // The field is private, so it is read reflectively; a non-null value is taken as the sign
        // that the thread is waiting to retry.
        Field retry = RancamPipeline.class.getDeclaredField("recoveryTimer");
        retry.setAccessible(true);
        ChannelManager.acquireChannel().shutdownNow();
        // Polls every 10 ms for at most 2 s. If the timer never appears, the service is destroyed
        // anyway, so teardown cannot hang here.
        long end = System.currentTimeMillis() + 2000;
        while (retry.get(pipeline.get()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        pipeline.destroy();
    }

    /**
     * Signs the account in on the app as SetupProfileActivity.onSignUpSuccess does: its user with
     * hearts and cash, its message credits (item 1) and its friend relations.
     */
    protected Store.Account signIn(Store.Account account, Range... friends) {
        // The user comes from the account's info, with hearts stored as score and cash as points.
        // The counts row under id 1 is written with copyToRealmOrUpdate, so it replaces any row
        // left there.
        User user = new User(account.info);
        user.setScore(account.hearts);
        user.setPoints(account.cash);
        RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(new UnreadCount(1, account.credits, null)));
        App.get(app).dataManager.saveSession(account.token, user, friends);
        // Returned unchanged, so a caller can write me = signIn(backend.seedAccount(...)).
        return account;
    }

    /**
     * Sets a photo as the account's device uploads one; the app's JVM then loads pictures through
     * the stand-in's HTTP host, its proxy, as exec:exec@app sets it.
     */
    protected void uploadPhoto(Store.Account account) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 64x48 ARGB bitmap encoded as PNG; PNG is lossless, so the quality of 100 has no effect
        // on the bytes.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The text of the reply to updateProfilePicture is used as the upload URL. The picture is
        // posted there synchronously through execute, as multipart form field "profile" with file
        // name "profile" and type image/png.
        new OkHttpClient().newCall(new Request.Builder().url(client(account).updateProfilePicture(new EmptyResponse()).text)
                .post(new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("profile", "profile",
                        RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build()).build()).execute();
        // Set only after the upload, so the upload itself goes straight to its URL. From here on,
        // HTTP loads in this JVM go through the backend's HTTP port until stopBackend clears the
        // properties.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(backend.httpPort()));
    }

    /**
     * The account's own device: the generated stubs over a TLS channel that trusts the app's CA,
     * as ChannelManager sets it up, with the account's token in the auth header.
     */
    protected AuthorizedServiceGrpc.AuthorizedServiceStub client(Store.Account account) throws Exception {
        // Each call makes a fresh stub on the cached channel. The 10 s deadline counts from this
        // moment, so a stub should be taken per call rather than kept.
        return AuthorizedServiceGrpc.newStub(channel(account)).withDeadlineAfter(10, TimeUnit.SECONDS);
    }

    /** The channel of the account's device (one per account, shut down after the test). */
    protected ManagedChannel channel(Store.Account account) throws Exception {
        ManagedChannel channel = channels.get(account.id);
        if (channel == null) {
            // An empty keystore of the default type, loaded with no stream or password, holds only
            // the app's raw CA certificate under alias "ca". The TLS context built from it trusts
            // certificates that chain to that CA.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            try (InputStream ca = app.getResources().openRawResource(R.raw.api_rancam_com)) {
                keyStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(ca));
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trust.getTrustManagers(), null);
            Metadata headers = new Metadata();
            // Attached to every call on the channel: "app" is always "test" and "auth" carries the
            // account's token.
            headers.put(Metadata.Key.of("app", Metadata.ASCII_STRING_MARSHALLER), "test");
            headers.put(Metadata.Key.of("auth", Metadata.ASCII_STRING_MARSHALLER), account.token);
            channel = OkHttpChannelBuilder.forAddress("localhost", backend.grpcPort())
                    .sslSocketFactory(tls.getSocketFactory())
                    .intercept(MetadataUtils.newAttachHeadersInterceptor(headers)).build();
            // Cached before returning, so later calls for the same account share one channel and
            // its open streams.
            channels.put(account.id, channel);
        }
        return channel;
    }

    /**
     * The payer reviews a two-minute call with the payee from the payer's device (WriteReview,
     * as the rating dialog sends it).
     */
    protected void review(Store.Account payer, Store.Account payee, int stars, String text) throws Exception {
        // Login is used as the request as it stands. account gets what seedCall returns for a
        // 120,000 ms call from payer to payee, which is the two minutes; password gets the text
        // and platform the stars.
        Login review = new Login();
        review.account = backend.seedCall(payer.id, payee.id, 120_000);
        review.password = text;
        review.platform = stars;
        client(payer).writeReview(review);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Each pass idles the looper first, so callbacks posted from other threads run before the
        // check. The condition is checked before the deadline test, so a condition that turns true
        // on the last pass still returns instead of throwing.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The 20 ms sleep gives background threads time to post their next result.
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while so background work can post its results. */
    public static void settle(long millis) throws Exception {
        // Idles every 20 ms until millis have passed, then once more so work posted during the
        // last sleep also runs. With millis 0 the loop is skipped and only that final idle runs.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public Intent awaitStarted() throws Exception {
        // A one-element array lets the lambda keep the intent it polled, since captured locals
        // must be effectively final. Each poll takes the intent out of Robolectric's queue.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Creates, starts and resumes the activity an intent names, as the app would; it ends with the test. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must be explicit; with no
        // component this line throws.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible in turn.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        // Idled so work the activity posted during setup has run before the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Waits until the app starts an activity of the given class, and launches it (running the started services meanwhile). */
    protected <T extends Activity> T awaitActivity(Class<T> type) throws Exception {
        // Every pass drains the whole started-activity queue and keeps the last intent that
        // matches. Intents for other classes are dropped from the queue, so a test cannot wait for
        // them later.
        Intent[] started = new Intent[1];
        awaitServices(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        return launch(started[0]);
    }

    /**
     * Does what the system does with started services and finished activities: each service class
     * has one live instance (destroyed once it stops itself) that gets the intents in turn, an
     * intent service handles each intent at once, and a finished activity is destroyed.
     */
    protected void runServices() throws Exception {
        // A finished but live activity gets pause, stop and destroy. It stays in activities, and
        // its isDestroyed flag keeps stopBackend from destroying it again.
        for (ActivityController<? extends Activity> activity : activities) {
            if (activity.get().isFinishing() && !activity.get().isDestroyed()) {
                activity.pause().stop().destroy();
            }
        }
        // Iterates over a copy because entries are removed inside the loop. A service that stopped
        // itself is destroyed and its class freed, so its next start builds a new instance with a
        // fresh onCreate.
        for (Map.Entry<Class<?>, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet())) {
            if (shadowOf(e.getValue().get()).isStoppedBySelf()) {
                services.remove(e.getKey());
                e.getValue().destroy();
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
            // The class name comes from an explicit component, or else from what the package
            // manager resolves for the intent. An intent nothing resolves is dropped without
            // error.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : resolved != null ? resolved.serviceInfo.name : null;
            if (name == null) {
                continue;
            }
            Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
            // IntentService subclasses are created and their protected onHandleIntent is invoked
            // by reflection on this thread, with no worker thread. The instance is neither kept
            // nor destroyed, so every intent gets a new one.
            if (IntentService.class.isAssignableFrom(type)) {
                IntentService service = (IntentService) Robolectric.buildService(type, intent).create().get();
                Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
                continue;
            }
            // Other services are created once per class with their first intent. Each intent then
            // goes through startCommand with flags 0 and the next start id.
            ServiceController<? extends Service> controller = services.get(type);
            if (controller == null) {
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        // Idled after all the starts, so main-thread work the services posted runs before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and the started services until the condition holds (at most 10 s). */
    protected void awaitServices(Callable<Boolean> condition) throws Exception {
        // Services run before the condition on each pass, so intents queued while waiting are
        // picked up.
        await(() -> {
            runServices();
            return condition.call();
        });
    }

    /** Runs the main looper and the started services for a while. */
    protected void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // A do-while, so services and the looper run at least once even when millis is 0; each
        // pass takes about 20 ms through settle.
        do {
            runServices();
            settle(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Hands an FCM data message to the app's messaging service, as the push service would. */
    protected void push(Map<String, String> data) throws Exception {
        // The message's sender is "server". The intent is started like any other, and runServices
        // delivers it at once.
        app.startService(FirebaseMessagingService.intentFor(app, new RemoteMessage("server", data)));
        runServices();
    }

    /** The notification on screen under this id, or null. */
    protected Notification notification(int id) {
        // Read from Robolectric's shadow of the system NotificationManager, which records what the
        // app posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The text of the notification under this id, "" if there is none. */
    protected String notificationText(int id) {
        Notification notification = notification(id);
        // A notification with no content text gives the string "null" here, not "".
        return notification == null ? "" : String.valueOf(shadowOf(notification).getContentText());
    }

    /** Taps a button of the dialog shown last, once there is one. */
    protected static void clickLatestDialog(int button) throws Exception {
        // button is a dialog button constant such as DialogInterface.BUTTON_POSITIVE. The latest
        // dialog must be a support AlertDialog or the cast fails. The 50 ms settle lets the
        // click's handlers run.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle(50);
    }

    /** Taps a row of the bottom sheet shown last (option, gift, report or heart sheets). */
    protected static void pickSheetRow(int position) throws Exception {
        // The latest dialog must hold a RecyclerView with id list. A row exists only after layout,
        // which happens as await runs the main looper. position counts adapter items from 0.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle(50);
    }

    /** Whether a TextView under root shows the text. */
    public static boolean shows(View root, String text) {
        // Depth-first walk over the view tree. A TextView matches only when its whole text equals
        // text exactly, and visibility is not checked, so hidden views count too.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
