/*
 * Tests OutgoingCallActivity against a simulated peer Phone: placing a call from the user card,
 * the local heart check that leads to the store, server refusals mapped to toasts and updated
 * local state, and a call the peer declines. Setup stores the peer as a Realm User, grants camera
 * and audio permissions and builds a bare AppCompatActivity to host dialogs and launches. It also
 * resets the static OutgoingCallActivity.callSeed, which otherwise carries over between tests.
 */
package io.solrizo.video.chat.android.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.testing.CallTest;
import io.solrizo.video.chat.android.testing.Phone;
import io.solrizo.video.chat.android.ui.dialog.UserDialogFragment;
import io.solrizo.video.chat.android.ui.store.StoreActivity;
import io.solrizo.video.chat.android.util.AppPreferences;

public class OutgoingCallActivityTest extends CallTest {

    private Phone peer;
    private AppCompatActivity host;

    @Before
    public void peer() throws Exception {
        peer = phone("Peer", 2, "KR");
        Realm realm = Realm.getDefaultInstance();
        // The user card below is created from the peer's id alone, so the peer is stored in Realm
        // first.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(new User(peer.account.info)));
        realm.close();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OutgoingCallActivity.callSeed = 0;
    }

    @Test
    public void callFromUserCardConnectsAndHangsUp() throws Exception {
        UserDialogFragment.newInstance(peer.account.id).show(host.getSupportFragmentManager(), "user");
        // Gives the dialog fragment time to be added before it is looked up by tag.
        settle(50);
        UserDialogFragment card = (UserDialogFragment) host.getSupportFragmentManager().findFragmentByTag("user");
        card.getView().findViewById(R.id.video_call_button).performClick();
        OutgoingCallActivity activity = awaitActivity(OutgoingCallActivity.class);

        awaitServices(() -> !peer.offers.isEmpty());
        // The offer label is the call id, used later to read the call's stored content.
        String callId = peer.offers.get(0).label;
        peer.answer(peer.offers.get(0));
        awaitServices(() -> activity.callFragment != null && activity.callFragment.callActive && peer.connected);
        assertEquals(View.GONE, activity.callFragment.progressHolder.getVisibility());

        // Back asks for confirmation; the positive button ends the call, and the peer's left flag
        // shows the hang-up reached it.
        activity.onBackPressed();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        awaitServices(() -> peer.left);
        assertTrue(Integer.parseInt(callContent(callId)) >= 0);
    }

    @Test
    public void tooFewHeartsOffersTheStore() throws Exception {
        // With 9 hearts startCall returns false without launching and shows a dialog whose
        // positive button opens the store.
        AppPreferences.setPoint(app, 9);
        assertEquals(false, OutgoingCallActivity.startCall(host, new User(peer.account.info)));
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void serverRefusalsEndTheCallScreen() throws Exception {
        // The server counts 5 hearts, the app still 20: RESOURCE_EXHAUSTED carries the balance.
        me.hearts = 5;
        assertRefused(false, R.string.not_enough_hearts_to_call);
        // The local count is overwritten with the balance the refusal carried, 5 instead of 20.
        assertEquals(5, AppPreferences.getPoint(app));

        // A collect call the peer can't pay for.
        me.hearts = 20;
        // The local count is set back as well, since the previous refusal lowered it to 5.
        AppPreferences.setPoint(app, 20);
        peer.account.hearts = 0;
        assertRefused(true, R.string.not_enough_hearts_to_collect_call);

        // The peer's rate went up since it was cached: OUT_OF_RANGE carries the new rate.
        peer.account.info.flags = 15;
        // Message 0 skips the toast check inside assertRefused; the rate toast is checked here
        // instead, and the Realm copy of the peer now holds 15, the value just set on the server.
        assertRefused(false, 0);
        assertEquals(app.getString(R.string.user_rate_changed, 15), ShadowToast.getTextOfLatestToast());
        Realm realm = Realm.getDefaultInstance();
        assertEquals(15, realm.where(User.class).equalTo("id", peer.account.id).findFirst().getStatus());
        realm.close();
    }

    @Test
    public void declinedCallIsCancelled() throws Exception {
        // The peer denies by call id; the screen closes with the rejected toast and the content
        // becomes "-5".
        OutgoingCallActivity.startCall(host, new User(peer.account.info));
        OutgoingCallActivity activity = awaitActivity(OutgoingCallActivity.class);
        awaitServices(() -> !peer.offers.isEmpty());
        peer.deny(peer.offers.get(0).label);
        awaitServices(activity::isDestroyed);
        assertEquals(app.getString(R.string.call_rejected), ShadowToast.getTextOfLatestToast());
        assertEquals("-5", callContent(peer.offers.get(0).label));
    }

    /**
     * Places one call to a copy of the peer, waits for the call screen to open and then close on
     * the server's refusal, and checks the toast unless message is 0. callSeed is reset on every
     * run because one test calls this helper three times.
     */
    private void assertRefused(boolean collect, int message) throws Exception {
        OutgoingCallActivity.callSeed = 0;
        User user = new User(peer.account.info);
        // The cached status is set to 10 so that it differs from the 15 the third case puts on the
        // server.
        user.setStatus(10);
        if (collect) {
            OutgoingCallActivity.startCollectCall(host, user);
        } else {
            OutgoingCallActivity.startCall(host, user);
        }
        OutgoingCallActivity activity = awaitActivity(OutgoingCallActivity.class);
        awaitServices(activity::isDestroyed);
        if (message != 0) {
            assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
        }
    }
}
