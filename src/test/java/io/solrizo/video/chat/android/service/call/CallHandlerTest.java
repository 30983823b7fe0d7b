package io.solrizo.video.chat.android.service.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Detail;
import io.solrizo.video.chat.android.testing.CallTest;
import io.solrizo.video.chat.android.testing.Phone;
import io.solrizo.video.chat.android.ui.call.IncomingCallActivity;

/**
 * The rules an incoming call signal passes before the phone rings.
 */
public class CallHandlerTest extends CallTest {

    private Phone caller;
    private Phone inbox;

    @Before
    public void ring() throws Exception {
        caller = phone("Caller", 2, "KR");
        inbox = phone(me);
    }

    @Test
    public void awayUserGetsAMissedCallAndTheCallerIsTurnedAway() throws Exception {
        App.get(app).dataManager.getUser().setWeight(4);
        String callId = caller.call(me);
        until(() -> !inbox.offers.isEmpty());
        push(inbox.offers.get(0), System.currentTimeMillis());

        until(() -> caller.modes.contains(-5));
        assertEquals("-1", callContent(callId));
        assertNoRinging();
    }

    @Test
    public void lateDuplicateOrRandomChatOffersDoNotRing() throws Exception {
        String callId = caller.call(me);
        until(() -> !inbox.offers.isEmpty());
        Detail offer = inbox.offers.get(0);

        // An offer pushed more than 30 s ago is dropped.
        push(offer, System.currentTimeMillis() - 31_000);
        assertNull(callContent(callId));

        // In a random chat the offer is stored but the phone does not ring, and the caller hears
        // nothing back.
        App.get(app).setInCall(true);
        push(offer, System.currentTimeMillis());
        assertEquals("", callContent(callId));
        idle(300);
        assertNoRinging();
        assertTrue(caller.modes.isEmpty());

        // The same offer again (pipeline and push both) is not handled twice.
        App.get(app).setInCall(false);
        push(offer, System.currentTimeMillis());
        idle(300);
        assertNoRinging();
    }

    private void assertNoRinging() throws Exception {
        idle(100);
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertTrue(!IncomingCallActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }
}
