/*
 * Drives the random video chat end to end under Robolectric: each test opens the intro page in a
 * bare AppCompatActivity, taps its start button, waits for RancamActivity and takes the fragment
 * its pager currently shows. Peers are Phone objects from the CallTest base, and the assertions
 * wait on their observed state (connected, left, joined, records, modes) together with the views
 * of RancamFragment. grant() runs before every test, so a test that needs a refusal must deny a
 * permission afterwards. The test that swaps the Rx computation scheduler resets the hooks in
 * finally, so later tests get the normal scheduler back.
 */
package io.solrizo.video.chat.android.ui.main.rancam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import backend.Store;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Reply;
import io.solrizo.video.chat.android.service.RancamPipeline;
import io.solrizo.video.chat.android.testing.CallTest;
import io.solrizo.video.chat.android.testing.Phone;
import io.solrizo.video.chat.android.ui.dialog.IncomingCallDialogFragment;
import io.solrizo.video.chat.android.util.AppPreferences;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

public class RancamActivityTest extends CallTest {

    @Before
    public void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    /** The intro page, as the first tab of the main screen shows it. */
    private RancamIntroFragment intro() {
        // A plain AppCompatActivity is enough to host the fragment, and commitNow attaches it
        // synchronously, so getView() is already non-null when intro() returns.
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RancamIntroFragment intro = RancamIntroFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, intro).commitNow();
        return intro;
    }

    /** Opens the random chat from the start button of the intro page. */
    private RancamFragment start() throws Exception {
        // The click goes straight to RancamActivity only because grant() gave all three
        // permissions; with one missing it opens the permission request instead.
        intro().getView().findViewById(R.id.start).performClick();
        RancamActivity activity = awaitActivity(RancamActivity.class);
        return activity.pagerAdapter.getCurrentFragment();
    }

    @Test
    public void startNeedsCameraAndMicrophone() throws Exception {
        // Denying just one of the three is enough to send the start button to the system
        // permission request.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        RancamIntroFragment intro = intro();
        intro.getView().findViewById(R.id.start).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO};
        int granted = PackageManager.PERMISSION_GRANTED;
        // Robolectric does not answer the permission request, so the result is fed back by hand. A
        // single denial must start nothing and show a dialog instead.
        intro.onRequestPermissionsResult(9, asked, new int[]{granted, granted, PackageManager.PERMISSION_DENIED});
        settle(50);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Once all three are granted, the same callback launches RancamActivity without another
        // click.
        intro.onRequestPermissionsResult(9, asked, new int[]{granted, granted, granted});
        assertEquals(RancamActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void strangersAreMatchedTalkAndMoveOn() throws Exception {
        Phone stranger = phone("Stranger", 2, "KR");
        // The stranger enters random chat before the user presses start, so it is already waiting
        // when the app looks for a match.
        stranger.rancam();
        RancamFragment rancam = start();
        // The wait covers the connection and the profile label, which later holds the stranger's
        // name.
        awaitServices(() -> inCall(rancam, stranger) && rancam.profileText.getVisibility() == View.VISIBLE);
        assertEquals("Me", stranger.joined.get(0).phone);
        assertTrue(rancam.profileText.getText().toString().contains("Stranger"));

        ((TextView) rancam.controls.findViewById(R.id.message_input)).setText("hello");
        rancam.controls.findViewById(R.id.send_button).performClick();
        settle(0);
        rancam.controls.findViewById(R.id.send_heart).performClick();
        // The stranger must receive three records: one carrying the typed text, one labelled "1"
        // and one of a third kind. Matching by kind and label leaves their order free.
        awaitServices(() -> stranger.records.stream().anyMatch(r -> r.kind == 1 && "hello".equals(r.label))
                && stranger.records.stream().anyMatch(r -> r.kind == 0 && "1".equals(r.label))
                && stranger.records.stream().anyMatch(r -> r.kind == 4));
        // A text the stranger sends back must appear in the fragment's incoming-message view.
        stranger.send(1, "hi", null);
        awaitServices(() -> "hi".contentEquals(rancam.incomingMessageText.getText()));

        // The stranger moves on; the app waits again and meets the next one.
        Phone next = phone("Next", 1, "JP");
        // Next joins before Stranger hangs up, so it is already waiting when the app looks again.
        next.rancam();
        stranger.hangUp(null);
        awaitServices(() -> next.connected && rancam.profileText.getText().toString().contains("Next"));

        // The camera still feeds the preview after the first stranger's connection was closed.
        rancam.controls.findViewById(R.id.toggle_camera).performClick();
        // A one-element array lets the lambda keep the sampled pixel. The listener is added again
        // on each poll until the top-left pixel of a frame equals the expected value.
        int[] shown = new int[1];
        awaitServices(() -> {
            rancam.localRender.addFrameListener(frame -> shown[0] = frame.getPixel(0, 0), 1f);
            return shown[0] == 0xFF00897B;
        });

        // Swiping to the next one is refused until 4.5 s have passed since the peer came.
        RancamActivity activity = (RancamActivity) rancam.getActivity();
        // After 300 ms of idling, the pager must still show page 0 and Next must not have been
        // left. The refusal keeps both the page and the call.
        activity.onPageSelected(1);
        idle(300);
        assertTrue(!next.left && activity.viewPager.getCurrentItem() == 0);

        // Back twice leaves the random chat.
        activity.onBackPressed();
        activity.onBackPressed();
        // The test waits for two things: the activity is destroyed and Next records the user
        // leaving.
        awaitServices(() -> activity.isDestroyed() && next.left);
    }

    @Test
    public void regionFilterHoldsUntilTheUserGoesGlobal() throws Exception {
        // The SIM gives the user the country KR and the stored match region is "kr", while the
        // stranger is from JP.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("kr");
        Phone stranger = phone("Stranger", 2, "JP");
        stranger.rancam();
        AppPreferences.setMatchRegion(app, "kr");
        RancamFragment rancam = start();
        idle(500);
        // Half a second with no join shows that the region filter keeps the two apart.
        assertTrue(stranger.joined.isEmpty());

        rancam.controls.findViewById(R.id.country_preference).performClick();
        AlertDialog regions = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is picked and confirmed. The stored preference then reads "ALL", so item 0 is the
        // global choice that lets the JP stranger connect.
        regions.getListView().performItemClick(null, 0, 0);
        regions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitServices(() -> stranger.connected);
        assertEquals("ALL", AppPreferences.getMatchRegion(app));
    }

    @Test
    public void privateCallRequestDuringAMatchIsTakenAndTheStrangerLeft() throws Exception {
        Phone stranger = phone("Stranger", 2, "KR");
        stranger.rancam();
        RancamFragment rancam = start();
        awaitServices(() -> stranger.connected);

        // The inbox gets each offer too: a first caller gives up, and the call service ends with it.
        RancamPipeline.notifyActivityStarted(app);
        Phone first = phone("First", 2, "JP");
        String firstId = first.call(me);
        awaitRequest(rancam);
        first.hangUp(null);
        // The abandoned call's record ends with the content "-1". The accepted call below ends
        // with "0".
        awaitServices(() -> "-1".equals(callContent(firstId)));

        Phone caller = phone("Caller", 2, "JP");
        String callId = caller.call(me);
        IncomingCallDialogFragment request = awaitRequest(rancam);
        request.getView().findViewById(R.id.accept).performClick();
        // Accepting the request drops the random stranger, and the profile text switches to the
        // caller's, starting with "Caller, ".
        awaitServices(() -> caller.connected && stranger.left && rancam.profileText.getText().toString().startsWith("Caller, "));
        // The caller pays the first minute; the user sees the cash earned.
        awaitServices(() -> "6".contentEquals(((TextView) rancam.controls.findViewById(R.id.cash)).getText()));
        // After the first minute, the user's cash view reads 6 and the caller's server balance is
        // 10 hearts.
        assertEquals(10, backend.account(caller.account.id).hearts);
        awaitServices(() -> "0".equals(callContent(callId)));
    }

    @Test
    public void privateCallRequestRejectedOrUnanswered() throws Exception {
        Phone stranger = phone("Stranger", 2, "KR");
        stranger.rancam();
        RancamFragment rancam = start();
        awaitServices(() -> stranger.connected);

        Phone first = phone("First", 2, "JP");
        first.call(me);
        awaitRequest(rancam).getView().findViewById(R.id.hangup).performClick();
        // A request the user hangs up is reported to the caller as mode -4.
        awaitServices(() -> first.modes.contains(-4));

        // The unanswered request runs out on the Rx computation scheduler. A TestScheduler
        // replaces it, so the 20 seconds are advanced by hand instead of waited for.
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        try {
            Phone second = phone("Second", 2, "JP");
            second.call(me);
            awaitRequest(rancam);
            clock.advanceTimeBy(20, TimeUnit.SECONDS);
            // The timeout reaches the second caller as mode -3.
            awaitServices(() -> second.modes.contains(-3));
        } finally {
            RxJavaHooks.reset();
        }
        // Neither a rejected nor an unanswered request may end the random match.
        assertTrue(stranger.connected && !stranger.left);
    }

    @Test
    public void reportsGoBothWays() throws Exception {
        Phone stranger = phone("Stranger", 2, "KR");
        stranger.rancam();
        RancamFragment rancam = start();
        awaitServices(() -> inCall(rancam, stranger));

        // The user reports the stranger: the stranger's side is asked for a capture.
        ((TextView) rancam.controls.findViewById(R.id.message_input)).setText("hello");
        rancam.controls.findViewById(R.id.send_button).performClick();
        settle(0);
        rancam.controls.findViewById(R.id.report).performClick();
        // The third row of the report sheet is chosen, and the request sent to the stranger
        // carries code 2.
        pickSheetRow(2);
        awaitServices(() -> stranger.records.stream().anyMatch(r -> r.kind == 5));
        // The hash field of the stranger's record holds a serialized Reply. It is parsed back to
        // check the room, the code and the transcript containing "hello".
        Reply asked = Reply.parseFrom(stranger.records.stream().filter(r -> r.kind == 5).findFirst().get().hash);
        assertEquals(stranger.room, asked.subject);
        assertEquals(2, asked.code);
        assertTrue(asked.footer.contains("hello"));

        // The stranger reports the user: the app captures a frame and uploads the report.
        Reply report = new Reply();
        report.subject = stranger.room;
        report.code = 1;
        report.footer = "transcript";
        // The stranger reports the user with a Reply of the same shape, passed as the record's
        // bytes.
        stranger.send(5, null, Reply.toByteArray(report));
        // The server's report list is polled until one report carries a non-empty capture.
        awaitServices(() -> backend.reports().stream().anyMatch(r -> r.capture != null && !r.capture.isEmpty()));
        Store.Report stored = backend.reports().get(0);
        assertEquals("random call", stored.kind);
        assertEquals(stranger.room, stored.target);
        // The stored report keeps reason 1 from the Reply's code, and its capture names a
        // non-empty file on the backend.
        assertEquals(1, stored.reason);
        assertTrue(backend.file(stored.capture).length > 0);
    }

    @Test
    public void suspendedUserIsToldUntilWhen() throws Exception {
        // The suspension ends one day ahead, since 86_400_000 ms is 24 hours.
        long until = System.currentTimeMillis() + 86_400_000L;
        backend.suspendRancam(me.id, until);
        RancamFragment rancam = start();
        awaitServices(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The expected text uses the app's own long date format for the same instant, so the
        // comparison holds under any locale.
        String date = DateFormat.getLongDateFormat(app).format(new Date(until));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.random_video_chat_suspended, date), message.getText().toString());
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming the dialog must close the random chat. A null activity counts as closed,
        // because the fragment may already be detached.
        awaitServices(() -> rancam.getActivity() == null || rancam.getActivity().isDestroyed());
    }

    /** Whether both sides are in the call: the app shows its in-call buttons once connected. */
    private static boolean inCall(RancamFragment rancam, Phone stranger) {
        return stranger.connected && rancam.controls.inCallButtonsHolder.getVisibility() == View.VISIBLE;
    }

    /**
     * Waits until the fragment's incoming-call dialog exists, has a view and shows its accept
     * button, then returns that dialog. Callers can therefore tap accept or hang up at once.
     */
    private IncomingCallDialogFragment awaitRequest(RancamFragment rancam) throws Exception {
        awaitServices(() -> rancam.incomingCallDialog != null && rancam.incomingCallDialog.getView() != null
                && rancam.incomingCallDialog.getView().findViewById(R.id.accept).getVisibility() == View.VISIBLE);
        return rancam.incomingCallDialog;
    }
}
