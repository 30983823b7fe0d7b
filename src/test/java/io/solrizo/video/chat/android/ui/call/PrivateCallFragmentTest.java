/*
 * Tests PrivateCallFragment during a connected outgoing call: chat text, hearts and gifts sent to
 * the peer, billing of the caller's hearts and the peer's cash, the local gift check, and the call
 * ending when hearts run out. connect() places the call from a throwaway host activity, has the
 * peer answer the first offer and waits until both sides are connected. It also sets the activity
 * field, which later tests use to read its snackbar or wait for it to close.
 */
package io.solrizo.video.chat.android.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.testing.CallTest;
import io.solrizo.video.chat.android.testing.Phone;
import io.solrizo.video.chat.android.util.AppPreferences;

public class PrivateCallFragmentTest extends CallTest {

    private Phone peer;
    private OutgoingCallActivity activity;

    @Before
    public void call() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        peer = phone("Peer", 2, "KR");
    }

    /**
     * Resets the static callSeed so each test's call starts from the same seed.
     */
    private PrivateCallFragment connect() throws Exception {
        OutgoingCallActivity.callSeed = 0;
        OutgoingCallActivity.startCall(Robolectric.buildActivity(AppCompatActivity.class).setup().get(),
                new User(peer.account.info));
        activity = awaitActivity(OutgoingCallActivity.class);
        awaitServices(() -> !peer.offers.isEmpty());
        peer.answer(peer.offers.get(0));
        awaitServices(() -> activity.callFragment != null && activity.callFragment.callActive && peer.connected);
        return activity.callFragment;
    }

    @Test
    public void textHeartsAndGiftsReachThePeerAndAreBilled() throws Exception {
        PrivateCallFragment call = connect();
        // The first minute is billed as the call connects: 20 - 10 hearts, 6 cash for the peer.
        awaitServices(() -> AppPreferences.getPoint(app) == 10 && peer.events.contains("cash 6"));
        // The hearts label in the call controls shows the same count of 10.
        assertEquals("10", ((TextView) call.controls.findViewById(R.id.hearts)).getText().toString());

        ((TextView) call.controls.findViewById(R.id.message_input)).setText("hello");
        call.controls.findViewById(R.id.send_button).performClick();
        // Runs pending work between the text send and the heart click.
        settle(0);
        call.controls.findViewById(R.id.send_heart).performClick();
        // The text arrives as a record of kind 1, the heart as kind 0 labelled "1", and a record
        // of kind 4 must also be present; all three are awaited together since their order is not
        // fixed.
        awaitServices(() -> peer.records.stream().anyMatch(r -> r.kind == 1 && "hello".equals(r.label))
                && peer.records.stream().anyMatch(r -> r.kind == 0 && "1".equals(r.label))
                && peer.records.stream().anyMatch(r -> r.kind == 4));

        // The peer's reply must appear in the fragment's incoming-message view.
        peer.send(1, "hi", null);
        awaitServices(() -> "hi".contentEquals(call.incomingMessageText.getText()));

        call.controls.findViewById(R.id.send_gift).performClick();
        // Row 6 of the gift sheet is the cookie the peer then receives; it takes the remaining 10
        // hearts, leaving 0, and raises the peer's cash from 6 to 12.
        pickSheetRow(6);
        awaitServices(() -> peer.events.contains("received g.v2.cookie") && peer.events.contains("cash 12")
                && AppPreferences.getPoint(app) == 0);
        assertEquals(12, backend.account(peer.account.id).cash);
        Realm realm = Realm.getDefaultInstance();
        // The sent gift is also saved locally as a Message of type 7 holding the gift key.
        assertEquals("g.v2.cookie", realm.where(Message.class).equalTo("type", 7).findFirst().getContent());
        realm.close();
    }

    @Test
    public void giftNeedsTheHearts() throws Exception {
        PrivateCallFragment call = connect();
        awaitServices(() -> AppPreferences.getPoint(app) == 10);
        // The server would take the 10 hearts of a cookie; the app, counting 5, offers to buy.
        AppPreferences.setPoint(app, 5);
        call.controls.findViewById(R.id.send_gift).performClick();
        pickSheetRow(6);
        // The local check answers with a snackbar on the call activity, not with a request to the
        // server.
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(app.getString(R.string.not_enough_hearts_to_send_gift), snackbar.getText().toString());
        // Leaves time for any request to land; the peer got no gift and the server balance stays
        // at 10.
        idle(300);
        assertTrue(peer.events.stream().noneMatch(e -> String.valueOf(e).startsWith("received")));
        assertEquals(10, backend.account(me.id).hearts);
    }

    @Test
    public void heartsRunningOutWarnsThenEndsTheCall() throws Exception {
        // A 1500 ms billing minute keeps the test short; from 25 hearts the connect bills 10 and
        // the next minute 10, leaving 5, too few for another minute.
        backend.minuteMs(1500);
        me.hearts = 25;
        connect();
        // 5 hearts are left after the second minute: the last one is announced.
        awaitServices(() -> {
            TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
            return snackbar != null && app.getString(R.string.last_minute_alert).contentEquals(snackbar.getText());
        });
        // The activity closes on its own once the hearts can't cover the next minute, and the
        // server balance stays at 5.
        awaitServices(activity::isDestroyed);
        assertEquals(app.getString(R.string.call_finished_due_to_low_hearts), ShadowToast.getTextOfLatestToast());
        assertEquals(5, backend.account(me.id).hearts);
        // The call ends with a non-negative content value, as after a normal hang-up.
        assertTrue(Integer.parseInt(callContent(peer.offers.get(0).label)) >= 0);
        // The callee's leg ends as on a hang-up; it earned two thirds of the 20 hearts the call cost.
        awaitServices(() -> peer.left && !peer.modes.contains(9));
        // Two thirds of the 20 hearts is 13.33, kept as 13 cash.
        assertEquals(13, backend.account(peer.account.id).cash);
    }
}
