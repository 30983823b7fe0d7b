/*
 * Hosts an incoming call. It reads the call id and collect flag from the launch intent, fetches
 * the call's parameters from CallService and shows IncomingCallFragment. When this call is
 * answered, it swaps in PrivateCallFragment. CallEndedEvent and CallAnsweredEvent from EventBus
 * drive these transitions, and each path sets the fragment's state so that its decline no longer
 * acts. onDestroy declines a call that is still pending without closing a second time, drops the
 * stored parameters and unregisters from the bus.
 */
package io.solrizo.video.chat.android.ui.call;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.transition.Fade;
import android.view.View;
import android.view.WindowManager;

import com.renrorix.call.signaling.event.CallAnsweredEvent;
import com.renrorix.call.signaling.event.CallEndedEvent;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.Constants;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Response2;
import io.solrizo.video.chat.android.service.call.CallService;
import io.solrizo.video.chat.android.util.AndroidVersion;
import io.solrizo.video.chat.android.util.animation.SharedElementTransition;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import timber.log.Timber;

public class IncomingCallActivity extends CallActivity {

    boolean collectCall;
    String callId;

    private IncomingCallFragment incomingFragment;

    /**
     * The extra keys must match the ones read in onCreate; FLAG_ACTIVITY_NEW_TASK lets a context
     * that is not an activity start this screen.
     */
    public static void start(Context context, String callId, boolean collectCall) {
        Intent starter = new Intent(context, IncomingCallActivity.class);
        starter.putExtra("call.id", callId);
        starter.putExtra("collect.call", collectCall);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The full-screen window flag and the immersive sticky flags are applied before
        // super.onCreate, and only from Lollipop on.
        if (AndroidVersion.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int visibilityFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            getWindow().getDecorView().setSystemUiVisibility(visibilityFlags);
        }

        super.onCreate(savedInstanceState);
        Timber.d("onCreate");
        callId = getIntent() != null ? getIntent().getStringExtra("call.id") : null;
        collectCall = getIntent() != null && getIntent().getBooleanExtra("collect.call", false);
        // CallService holds the call's parameters under the call id; without the id or the
        // parameters there is nothing to show.
        Response2 roomParameters = getIntent() != null ? CallService.getIncomingParams(callId) : null;

        if (callId == null || roomParameters == null) {
            Timber.d("finishing this callId=%s roomParameters=%s", callId, roomParameters);
            // When the app is not visible, the main activity is opened with a fade before this one
            // finishes.
            if (App.get((Context) this).isVisible()) {
                finish();
            } else {
                startActivity(new Intent(this, Constants.mainActivityClass));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
            // This early return never registers with EventBus, which is why onDestroy checks
            // registration first.
            return;
        }

        // user must be set before the fragment is committed, because IncomingCallFragment.onCreate
        // reads it from this activity.
        user = new User(roomParameters.header);
        callId = getIntent().getStringExtra("call.id");

        incomingFragment = IncomingCallFragment.newInstance();
        Timber.d("commiting incomingCallFragment");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root, incomingFragment, "root")
                .commit();

        // Running the transaction now creates the fragment before registering; a sticky
        // CallEndedEvent is delivered at registration and then finds incomingFragment already in
        // place.
        getSupportFragmentManager().executePendingTransactions();
        Timber.d("incomingCallFragment committed");

        setupCall();
        EventBus.getDefault().register(this);
    }

    /**
     * Keeps the screen immersive for the whole call, as set up at the start of onCreate.
     */
    private void setupCall() {
        setupFullscreen();
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onResume() {
        super.onResume();
        // Cancels the notification with this id each time the screen resumes.
        NotificationManagerCompat.from(this).cancel(313388);
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onDestroy() {
        if (incomingFragment != null) {
            // decline(false) denies the call only while the fragment is still pending; after an
            // answer or an end, the state guard makes it a no-op, and the activity is already
            // finishing.
            incomingFragment.decline(false);
        }

        if (callId != null) {
            // Drops the stored parameters so they are not looked up again for this call id.
            CallService.removeIncomingParams(callId);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @Subscribe(sticky = true)
    public void onCallEnded(CallEndedEvent event) {
        // Removing the sticky event keeps it from being redelivered to a later registration;
        // events for other calls are discarded as well.
        EventBus.getDefault().removeStickyEvent(event);
        if (event.callId.equals(callId)) {
            // EventBus may deliver on a background thread, so the UI work is posted to the main
            // thread.
            runOnUiThread(this::endCall);
        }
    }

    private void endCall()  {
        if (callFragment != null) {
            // An active call fragment is paused before the activity closes.
            callFragment.pauseCall();
        }

        if (incomingFragment != null) {
            // State -1 stops the later decline in onDestroy from sending a deny for a call that
            // has already ended.
            incomingFragment.setState(-1);
        }

        finish();
    }

    @Subscribe
    public void onCallAnswered(CallAnsweredEvent event) {
        // if answered call is different from what we started, finish this activity
        if (!event.callId.equals(callId)) {
            // Another call was answered, so this screen closes; a matching id moves on to the call
            // view instead.
            runOnUiThread(this::dismissIncoming);
        } else {
            runOnUiThread(this::showPrivateCall);
        }
    }

    private void dismissIncoming() {
        if (incomingFragment != null) {
            incomingFragment.setState(-1);
        }
        finish();
    }

    private void showPrivateCall() {
        if (incomingFragment != null) {
            // State 1 marks the call as accepted, so decline in onDestroy does nothing.
            incomingFragment.setState(1);
        }
        getWindow().getDecorView().setBackgroundColor(0xFF000000);

        callFragment = PrivateCallFragment.resumeCall();

        if (AndroidVersion.isSdkAtLeast(Build.VERSION_CODES.M)) {
            callFragment.setSharedElementEnterTransition(new SharedElementTransition());
            callFragment.setEnterTransition(new Fade());
        }

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (AndroidVersion.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            // From Lollipop on, the profile image is shared under the name profile, so the call
            // fragment's matching view can animate from it.
            transaction.addSharedElement(incomingFragment.profileImage, "profile");
        }
        transaction.replace(R.id.root, callFragment, "root").commit();
    }
}
