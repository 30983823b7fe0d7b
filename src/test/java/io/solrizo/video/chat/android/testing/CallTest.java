package io.solrizo.video.chat.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renrorix.signaling.PeerConnectionClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Store;
import io.realm.Realm;
import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Detail;
import io.solrizo.video.chat.android.service.RancamPipeline;
import io.solrizo.video.chat.android.service.call.CallService;
import io.solrizo.video.chat.android.service.gcm.FcmService;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import timber.log.Timber;

/**
 * Base of the call and random-chat tests: a signed-in user, other users as Phones, and the part of
 * the system that runs the services the app starts (one live instance per service class, stopped
 * when it stops itself; intent services handle their intent at once).
 */
public abstract class CallTest extends AppTest {

    /** With the environment variable CALLS_LOG set, the app's log goes to the test output. */
    private static final Timber.Tree LOG = new Timber.Tree() {
        @Override protected void log(int priority, String tag, String message, Throwable t) {
            System.out.println(System.currentTimeMillis() % 100000 + " [" + Thread.currentThread().getName() + "] "
                    + message + (t != null ? " " + t : ""));
        }
    };

    protected Store.Account me;
    private final List<Phone> phones = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    @Before
    public void signIn() {
        ChannelManager.shutdownChannel();
        if (System.getenv("CALLS_LOG") != null && !Timber.forest().contains(LOG)) {
            Timber.plant(LOG);
            ShadowLog.stream = System.out;
        }
        me = backend.seedAccount("Me", 1, "US");
        User user = new User(me.info);
        user.setScore(me.hearts);
        user.setPoints(me.cash);
        App.get(app).dataManager.saveSession(me.token, user, null);
    }

    @After
    public void hangUpAll() throws Exception {
        for (ActivityController<? extends Activity> activity : activities) {
            if (!activity.get().isDestroyed()) {
                activity.pause().stop().destroy();
            }
        }
        for (Phone phone : phones) {
            phone.close();
        }
        // Signed out, the inbox thread of the pipeline service opens no new stream.
        App.get(app).dataManager.logout();
        ServiceController<? extends Service> pipeline = services.remove(RancamPipeline.class);
        if (pipeline != null) {
            stopInbox(pipeline);
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        PeerConnectionClient.releaseFactory();
        EventBus.getDefault().removeAllStickyEvents();
        Field pending = CallService.class.getDeclaredField("incomingParams");
        pending.setAccessible(true);
        pending.set(null, null);
        // The shared channel goes with this test's backend; the next test makes its own.
        ChannelManager.acquireChannel().shutdownNow();
    }

    /**
     * Ends the inbox thread of the pipeline service: its stream is cut, and once the thread waits
     * to retry, the service is destroyed, which drops the retry (else it would wake in a later
     * test and release that test's channel).
     */
    private static void stopInbox(ServiceController<? extends Service> pipeline) throws Exception {
        Field retry = RancamPipeline.class.getDeclaredField("recoveryTimer");
        retry.setAccessible(true);
        ChannelManager.acquireChannel().shutdownNow();
        long end = System.currentTimeMillis() + 2000;
        while (retry.get(pipeline.get()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        pipeline.destroy();
    }

    protected Phone phone(String name, int gender, String region) throws Exception {
        return phone(backend.seedAccount(name, gender, region));
    }

    /** A client of the account; for the signed-in user, a stand-in for its push service. */
    protected Phone phone(Store.Account account) throws Exception {
        Phone phone = new Phone(app, backend, account);
        phones.add(phone);
        return phone;
    }

    /** Opens the activity an intent names; it is stopped and destroyed once it finishes. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Waits until the app starts an activity of the given class, and opens it. */
    protected <T extends Activity> T awaitActivity(Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        until(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        return open(started[0]);
    }

    /** Picks a row of the bottom sheet shown last (gift, report or heart sheets). */
    protected void pickSheetRow(int index) throws Exception {
        settle(50);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        settle(50);
    }

    /** The stored text of a call message: "" ringing, "0" connected, seconds, or -1/-2/-3/-4/-5. */
    protected static String callContent(String callId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            Message message = realm.where(Message.class).equalTo("uuid", callId).findFirst();
            return message == null ? null : message.getContent();
        } finally {
            realm.close();
        }
    }

    /** Hands a call signal sent at sentAt to the app's FCM service, as the push service would. */
    protected void push(Detail signal, long sentAt) {
        Map<String, String> data = new HashMap<>();
        data.put("type", "c");
        data.put("id", signal.label);
        data.put("c_id", String.valueOf(signal.start));
        data.put("u_id", String.valueOf(signal.end));
        data.put("created", String.valueOf(sentAt));
        data.put("rate", String.valueOf(signal.priority));
        if (signal.meta != null) {
            data.put("sdp", signal.meta.body.message.replace("\r\n", "\t"));
        }
        Robolectric.buildService(FcmService.class,
                FirebaseMessagingService.intentFor(app, new RemoteMessage("server", data))).create().startCommand(0, 1);
    }

    /** Runs the main looper and the started services until the condition holds (at most 10 s). */
    protected void until(Callable<Boolean> condition) throws Exception {
        await(() -> {
            runServices();
            return condition.call();
        });
    }

    /** Runs the main looper and the started services for a while. */
    protected void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            runServices();
            settle(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Delivers the intents of started services and ends finished activities, as the system would. */
    protected void runServices() throws Exception {
        for (ActivityController<? extends Activity> activity : activities) {
            if (activity.get().isFinishing() && !activity.get().isDestroyed()) {
                activity.pause().stop().destroy();
            }
        }
        for (Map.Entry<Class<?>, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet())) {
            if (shadowOf(e.getValue().get()).isStoppedBySelf()) {
                services.remove(e.getKey());
                e.getValue().destroy();
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            if (IntentService.class.isAssignableFrom(type)) {
                IntentService service = (IntentService) Robolectric.buildService(type, intent).create().get();
                Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
                continue;
            }
            ServiceController<? extends Service> controller = services.get(type);
            if (controller == null) {
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
