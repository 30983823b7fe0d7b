/*
 * Adds call tooling to AppTest. Each test signs in an account named "Me" and, when asked through
 * the environment, sends the app's log to stdout. Phones made through phone() are closed before
 * the base teardown. After it, the shared peer-connection factory, sticky EventBus events and
 * CallService's static incomingParams are reset, so nothing carries into the next test. Helpers
 * read a call's stored text from Realm and turn a Detail signal into the FCM data map that push
 * delivers.
 */
package io.solrizo.video.chat.android.testing;

import com.renrorix.signaling.PeerConnectionClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store;
import io.realm.Realm;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Detail;
import io.solrizo.video.chat.android.service.call.CallService;
import timber.log.Timber;

/**
 * Base of the call and random-chat tests: a signed-in user ("me") and other users as Phones.
 */
public abstract class CallTest extends AppTest {

    /** With the environment variable CALLS_LOG set, the app's log goes to the test output. */
    private static final Timber.Tree LOG = new Timber.Tree() {
        // Each line starts with the time in ms mod 100000, so 123456789 ms prints as 56789,
        // followed by the thread name. priority and tag are ignored.
        @Override protected void log(int priority, String tag, String message, Throwable t) {
            System.out.println(System.currentTimeMillis() % 100000 + " [" + Thread.currentThread().getName() + "] "
                    + message + (t != null ? " " + t : ""));
        }
    };

    protected Store.Account me;
    private final List<Phone> phones = new ArrayList<>();

    @Before
    public void signInMe() {
        // The contains check keeps the tree from being planted twice, since planted trees stay in
        // Timber for later tests in the same JVM.
        if (System.getenv("CALLS_LOG") != null && !Timber.forest().contains(LOG)) {
            Timber.plant(LOG);
            ShadowLog.stream = System.out;
        }
        me = signIn(backend.seedAccount("Me", 1, "US"));
    }

    @After
    @Override
    public void stopBackend() throws Exception {
        // Phones are closed before super.stopBackend, so their disconnects go out while their
        // channels are still open.
        for (Phone phone : phones) {
            phone.close();
        }
        super.stopBackend();
        PeerConnectionClient.releaseFactory();
        EventBus.getDefault().removeAllStickyEvents();
        // Cleared by reflection, so a call pushed in one test is not seen as pending in the next.
        Field pending = CallService.class.getDeclaredField("incomingParams");
        pending.setAccessible(true);
        pending.set(null, null);
    }

    protected Phone phone(String name, int gender, String region) throws Exception {
        return phone(backend.seedAccount(name, gender, region));
    }

    /** A device of the account; for the signed-in user, a stand-in for its push service. */
    protected Phone phone(Store.Account account) throws Exception {
        // Uses the same cached channel as client(account), so the phone's streams share a
        // connection with the stub calls made for that account.
        Phone phone = new Phone(app, channel(account), account);
        phones.add(phone);
        return phone;
    }

    /** The stored text of a call message: "" ringing, "0" connected, seconds, or -1/-2/-3/-4/-5. */
    protected static String callContent(String callId) {
        // Returns null when no message has this uuid. The content string is read before the Realm
        // instance closes.
        Realm realm = Realm.getDefaultInstance();
        try {
            Message message = realm.where(Message.class).equalTo("uuid", callId).findFirst();
            return message == null ? null : message.getContent();
        } finally {
            realm.close();
        }
    }

    /** Hands a call signal sent at sentAt to the app's FCM service, as the push service would. */
    protected void push(Detail signal, long sentAt) throws Exception {
        Map<String, String> data = new HashMap<>();
        // Keys: type "c", id the signal's label, c_id its start, u_id its end, created the send
        // time, rate its priority.
        data.put("type", "c");
        data.put("id", signal.label);
        data.put("c_id", String.valueOf(signal.start));
        data.put("u_id", String.valueOf(signal.end));
        data.put("created", String.valueOf(sentAt));
        data.put("rate", String.valueOf(signal.priority));
        if (signal.meta != null) {
            // Added only when meta is set, with CRLF line breaks turned into tabs, so "v=0\r\no=-"
            // is sent as "v=0\to=-".
            data.put("sdp", signal.meta.body.message.replace("\r\n", "\t"));
        }
        push(data);
    }
}
