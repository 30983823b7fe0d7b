/*
 * Tests the checks an incoming call offer passes in CallHandler before the incoming call screen
 * opens. In each test a caller phone calls the signed-in user. The offer collected by the inbox
 * phone is then pushed with a chosen time, or handed to CallHandler.start. Results are read from
 * three places: the stored call content (null when nothing was stored, "" when stored, "-1" when
 * turned away), the modes the caller hears back, and the activities the app started.
 */
package io.solrizo.video.chat.android.service.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.data.model.realm.Medal;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Detail;
import io.solrizo.video.chat.android.testing.CallTest;
import io.solrizo.video.chat.android.testing.Phone;
import io.solrizo.video.chat.android.ui.call.IncomingCallActivity;
import io.solrizo.video.chat.android.util.RealmHelper;

/**
 * The rules an incoming call signal passes before the phone rings.
 */
public class CallHandlerTest extends CallTest {

    /**
     * A second account's phone; inbox is the signed-in user's own phone, whose offers list gathers
     * the offers sent to it.
     */
    private Phone caller;
    private Phone inbox;

    @Before
    public void ring() throws Exception {
        caller = phone("Caller", 2, "KR");
        inbox = phone(me);
    }

    @Test
    public void awayUserGetsAMissedCallAndTheCallerIsTurnedAway() throws Exception {
        // With the user's weight set to 4, a fresh offer is stored as "-1" and the caller receives
        // mode -5 instead of a ring.
        App.get(app).dataManager.getUser().setWeight(4);
        String callId = caller.call(me);
        awaitServices(() -> !inbox.offers.isEmpty());
        push(inbox.offers.get(0), System.currentTimeMillis());

        awaitServices(() -> caller.modes.contains(-5));
        assertEquals("-1", callContent(callId));
        assertNoRinging();
    }

    @Test
    public void lateDuplicateOrRandomChatOffersDoNotRing() throws Exception {
        String callId = caller.call(me);
        awaitServices(() -> !inbox.offers.isEmpty());
        Detail offer = inbox.offers.get(0);

        // An offer pushed more than 30 s ago is dropped.
        push(offer, System.currentTimeMillis() - 31_000);
        // The 31 s old push is dropped before anything is stored, so the content stays null.
        assertNull(callContent(callId));

        // In a random chat the offer is stored but the phone does not ring, and the caller hears
        // nothing back.
        App.get(app).setInCall(true);
        push(offer, System.currentTimeMillis());
        // Content "" means the offer was stored without ringing.
        assertEquals("", callContent(callId));
        idle(300);
        assertNoRinging();
        assertTrue(caller.modes.isEmpty());

        // The same offer again (pipeline and push both) is not handled twice.
        App.get(app).setInCall(false);
        // This is the third push of the identical offer; outside a random chat it still does not
        // ring, because it was already handled.
        push(offer, System.currentTimeMillis());
        idle(300);
        assertNoRinging();
    }

    @Test
    public void aBlockedCallerDoesNotRing() throws Exception {
        Phone blocked = phone("Blocked", 2, "FR");
        // A Medal row with the caller's id is stored before the call is placed.
        RealmHelper.executeTransaction(r -> r.copyToRealmOrUpdate(new Medal(blocked.account.id, "Blocked", "", 0)));
        String blockedId = blocked.call(me);
        awaitServices(() -> inbox.offers.size() == 1);
        // The offer on the inbox stream (mode 1), handed on as RancamPipeline does.
        CallHandler.start(app, Detail.toByteArray(inbox.offers.get(0)));
        assertNoRinging();
        // Null content means the blocked offer was not stored at all, not merely kept silent.
        assertNull(callContent(blockedId));

        // An unblocked caller on the same path does ring, and the offer is stored as "".
        String callId = caller.call(me);
        awaitServices(() -> inbox.offers.size() == 2);
        CallHandler.start(app, Detail.toByteArray(inbox.offers.get(1)));
        awaitServices(this::rang);
        assertEquals("", callContent(callId));
    }

    private void assertNoRinging() throws Exception {
        // Idling 100 ms gives a screen start time to be recorded before it is checked.
        idle(100);
        assertFalse(rang());
    }

    /** Whether the app has started the incoming call screen since this was last asked. */
    private boolean rang() {
        // The loop drains every started activity, so later calls see only starts made after this
        // one.
        boolean rang = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            rang |= IncomingCallActivity.class.getName().equals(next.getComponent().getClassName());
        }
        return rang;
    }
}
