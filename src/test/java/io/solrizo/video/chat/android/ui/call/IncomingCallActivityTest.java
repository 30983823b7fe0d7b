/*
 * Exercises IncomingCallActivity with a simulated caller Phone: offers arriving through the in-app
 * pipeline and through an FCM push, answering, declining, and the caller giving up first. After
 * each action the test waits on backend services, then checks the call's stored content value,
 * which differs by outcome: "0" while active, a non-negative count after a hang-up, "-2" after a
 * decline and "-1" when missed.
 */
package io.solrizo.video.chat.android.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Before;
import org.junit.Test;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.service.RancamPipeline;
import io.solrizo.video.chat.android.testing.CallTest;
import io.solrizo.video.chat.android.testing.Phone;

public class IncomingCallActivityTest extends CallTest {

    private Phone caller;

    /**
     * Runs before each test: grants camera and audio permissions and creates a fresh caller
     * account.
     */
    @Before
    public void grant() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        caller = phone("Caller", 2, "KR");
    }

    @Test
    public void offerThroughPipelineRingsAndAnswerConnects() throws Exception {
        // Marks an activity as started in the pipeline so the offer takes the pipeline path,
        // unlike the FCM test, which makes no such call.
        RancamPipeline.notifyActivityStarted(app);
        String callId = caller.call(me);
        IncomingCallActivity activity = awaitActivity(IncomingCallActivity.class);
        assertEquals(callId, activity.callId);

        activity.findViewById(R.id.btn_call_accept).performClick();
        // The call counts as connected only when the fragment exists, reports itself active and
        // the caller side also sees the connection.
        awaitServices(() -> activity.callFragment != null && activity.callFragment.callActive && caller.connected);
        assertEquals("0", callContent(callId));

        caller.hangUp(0);
        awaitServices(activity::isDestroyed);
        assertTrue(Integer.parseInt(callContent(callId)) >= 0);
    }

    @Test
    public void offerThroughFcmDeclinedEndsItForCaller() throws Exception {
        // A second Phone for this same account collects the offers sent to it; the first one is
        // then replayed into the app as a push stamped with the current time.
        Phone inbox = phone(me);
        String callId = caller.call(me);
        awaitServices(() -> !inbox.offers.isEmpty());
        push(inbox.offers.get(0), System.currentTimeMillis());
        IncomingCallActivity activity = awaitActivity(IncomingCallActivity.class);

        activity.findViewById(R.id.btn_call_reject).performClick();
        // The decline must reach the caller as mode -5 before the stored content is checked.
        awaitServices(() -> caller.modes.contains(-5));
        assertEquals("-2", callContent(callId));
    }

    @Test
    public void callerGivingUpLeavesMissedCall() throws Exception {
        RancamPipeline.notifyActivityStarted(app);
        String callId = caller.call(me);
        IncomingCallActivity activity = awaitActivity(IncomingCallActivity.class);

        // Hanging up with null instead of 0 gives up before an answer; the screen closes, the
        // content becomes "-1" and notification(2) must return a notification.
        caller.hangUp(null);
        awaitServices(activity::isDestroyed);
        assertEquals("-1", callContent(callId));
        assertNotNull(notification(2));
    }
}
