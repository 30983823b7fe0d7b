package io.solrizo.video.chat.android.service.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;
import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Detail;
import io.solrizo.video.chat.android.service.gcm.FcmService;
import io.solrizo.video.chat.android.testing.CallTest;
import io.solrizo.video.chat.android.testing.Phone;
import io.solrizo.video.chat.android.ui.call.IncomingCallActivity;

/**
 * The rules an incoming call signal passes before the phone rings.
 */
public class CallHandlerTest extends CallTest {

    private Phone caller;
    private Phone push;

    @Before
    public void ring() throws Exception {
        caller = phone("Caller", 2, "KR");
        push = phone(me);
    }

    @Test
    public void awayUserGetsAMissedCallAndTheCallerIsTurnedAway() throws Exception {
        App.get(app).dataManager.getUser().setWeight(4);
        String callId = caller.call(me);
        until(() -> !push.offers.isEmpty());
        deliver(push.offers.get(0), 0);

        until(() -> caller.modes.contains(-5));
        assertEquals("-1", content(callId));
        assertNoRinging();
    }

    @Test
    public void lateDuplicateOrRandomChatOffersDoNotRing() throws Exception {
        String callId = caller.call(me);
        until(() -> !push.offers.isEmpty());
        Detail offer = push.offers.get(0);

        // An offer pushed more than 30 s ago is dropped.
        deliver(offer, -31_000);
        assertNull(content(callId));

        // In a random chat the offer is stored but the phone does not ring, and the caller hears
        // nothing back.
        App.get(app).setInCall(true);
        deliver(offer, 0);
        assertEquals("", content(callId));
        idle(300);
        assertNoRinging();
        assertTrue(caller.modes.isEmpty());

        // The same offer again (pipeline and push both) is not handled twice.
        App.get(app).setInCall(false);
        deliver(offer, 0);
        idle(300);
        assertNoRinging();
    }

    private void assertNoRinging() throws Exception {
        idle(100);
        android.content.Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertTrue(!IncomingCallActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    private static String content(String callId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            Message message = realm.where(Message.class).equalTo("uuid", callId).findFirst();
            return message == null ? null : message.getContent();
        } finally {
            realm.close();
        }
    }

    /** Hands a call signal, sent age ms ago, to the app's FCM service as the push service would. */
    private void deliver(Detail signal, long age) {
        Map<String, String> data = new HashMap<>();
        data.put("type", "c");
        data.put("id", signal.label);
        data.put("c_id", String.valueOf(signal.start));
        data.put("u_id", String.valueOf(signal.end));
        data.put("created", String.valueOf(System.currentTimeMillis() + age));
        data.put("sdp", signal.meta.body.message.replace("\r\n", "\t"));
        Robolectric.buildService(FcmService.class,
                FirebaseMessagingService.intentFor(app, new RemoteMessage("server", data))).create().startCommand(0, 1);
    }
}
