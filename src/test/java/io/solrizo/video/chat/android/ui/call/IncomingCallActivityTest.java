package io.solrizo.video.chat.android.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Detail;
import io.solrizo.video.chat.android.service.RancamPipeline;
import io.solrizo.video.chat.android.service.gcm.FcmService;
import io.solrizo.video.chat.android.testing.CallTest;
import io.solrizo.video.chat.android.testing.Phone;

public class IncomingCallActivityTest extends CallTest {

    private Phone caller;

    @Before
    public void grant() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        caller = phone("Caller", 2, "KR");
    }

    @Test
    public void offerThroughPipelineRingsAndAnswerConnects() throws Exception {
        RancamPipeline.notifyActivityStarted(app);
        String callId = caller.call(me);
        IncomingCallActivity activity = awaitActivity(IncomingCallActivity.class);
        assertEquals(callId, activity.callId);

        activity.findViewById(R.id.btn_call_accept).performClick();
        until(() -> activity.callFragment != null && activity.callFragment.callActive && caller.connected);
        assertEquals("0", content(callId));

        caller.hangUp(0);
        until(activity::isDestroyed);
        assertTrue(Integer.parseInt(content(callId)) >= 0);
    }

    @Test
    public void offerThroughFcmDeclinedEndsItForCaller() throws Exception {
        Phone push = phone(me);
        String callId = caller.call(me);
        until(() -> !push.offers.isEmpty());
        deliver(push.offers.get(0));
        IncomingCallActivity activity = awaitActivity(IncomingCallActivity.class);

        activity.findViewById(R.id.btn_call_reject).performClick();
        until(() -> caller.modes.contains(-5));
        assertEquals("-2", content(callId));
    }

    @Test
    public void callerGivingUpLeavesMissedCall() throws Exception {
        RancamPipeline.notifyActivityStarted(app);
        String callId = caller.call(me);
        IncomingCallActivity activity = awaitActivity(IncomingCallActivity.class);

        caller.hangUp(null);
        until(activity::isDestroyed);
        assertEquals("-1", content(callId));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(2));
    }

    static String content(String callId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            Message message = realm.where(Message.class).equalTo("uuid", callId).findFirst();
            return message == null ? null : message.getContent();
        } finally {
            realm.close();
        }
    }

    /** Hands a call signal to the app's FCM service as the push service would (type c). */
    void deliver(Detail signal) {
        Map<String, String> data = new HashMap<>();
        data.put("type", "c");
        data.put("id", signal.label);
        data.put("c_id", String.valueOf(signal.start));
        data.put("u_id", String.valueOf(signal.end));
        data.put("created", String.valueOf(signal.total));
        data.put("rate", String.valueOf(signal.priority));
        if (signal.meta != null) {
            data.put("sdp", signal.meta.body.message.replace("\r\n", "\t"));
        }
        Robolectric.buildService(FcmService.class,
                FirebaseMessagingService.intentFor(app, new RemoteMessage("server", data))).create().startCommand(0, 1);
    }
}
