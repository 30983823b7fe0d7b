/*
 * Abstract base activity for an active call screen. It sets up the window so the call stays on
 * screen and can appear over the lock screen, and it passes main-thread EventBus events on to the
 * attached PrivateCallFragment. It also closes the call when the connection drops, the peer
 * leaves, the call is cancelled or an error arrives. Each closing handler pauses the fragment when
 * one is attached and then finishes; onDestroy sends the hangup through CallService with the
 * recorded end reason. The end reason is nullable, so the first value given to setEndReason wins,
 * but some paths assign it directly. Sticky events are removed once handled so they are not
 * delivered again.
 */
package io.solrizo.video.chat.android.ui.call;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.renrorix.call.signaling.event.CallAudioEvent;
import com.renrorix.call.signaling.event.CallCancelledEvent;
import com.renrorix.call.signaling.event.CallClosedEvent;
import com.renrorix.call.signaling.event.CallConnectedEvent;
import com.renrorix.call.signaling.event.CallReasonEvent;
import com.renrorix.call.signaling.event.CallScreenEvent;
import com.renrorix.call.signaling.event.UserLeftEvent;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.data.dto.Name;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.proto.messages.ChatMessages;
import io.solrizo.video.chat.android.service.call.CallService;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;
import io.solrizo.video.chat.android.util.AndroidVersion;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.CallErrorMapper;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.ErrorMessages;
import io.solrizo.video.chat.android.util.NumberParser;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.ToastHelper;
import io.grpc.Status;
import io.realm.Realm;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import timber.log.Timber;

public abstract class CallActivity extends BaseActivity {

    /**
     * Wall-clock milliseconds at which ICE connected. It stays 0 until then, and onIceDisconnected
     * uses that to decide whether a duration can be logged.
     */
    private long connectedAt;

    /**
     * Set by the injector inside onCreate, so it is null before that call.
     */
    @Inject
    SessionManager dataStore;

    /**
     * Must be set before onError runs, because onError reads its id.
     */
    User user;

    static long callSeed;

    /**
     * Most handlers check this for null. While it is null, UI events are dropped and onDestroy
     * sends no hangup.
     */
    PrivateCallFragment callFragment;
    /**
     * Null means no reason chosen yet, and onDestroy then sends -1. Values used here are 0 for a
     * user quit, -2 for a lost connection and -4 for an unmapped error status.
     */
    private Integer endReason;
    protected boolean peerEnded = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before anything reads dataStore.
        App.get(this).getAppComponent().inject(this);
        // Keeps the screen on during the call and blocks screenshots of the window. It also lets
        // the call show over a locked device and wake it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                 WindowManager.LayoutParams.FLAG_SECURE |
                                 WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                 WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                 WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.base_call_activity);
    }

    /**
     * With no attached fragment, or while finishing, the press does nothing, because super is
     * never called. Otherwise a confirmation dialog decides whether to leave.
     */
    @Override public void onBackPressed() {
        if (callFragment != null && !isFinishing()) {
            DialogBuilder.create(this)
                    .setMessage(R.string.end_this_call)
                    .setCancelable(true)
                    .setPositiveButton(R.string.btn_quit, (dialog, which) -> onQuitClicked(dialog, which))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    /**
     * Records 0 as the end reason, unless one is already set, and then finishes so that onDestroy
     * sends it with the hangup.
     */
    private void onQuitClicked(DialogInterface dialog, int which) {
        setEndReason(0);
        finish();
    }

    /**
     * Below Lollipop nothing is installed. The listener reaches the decor view through a weak
     * reference and keepImmersive is static, so the callback keeps neither the view nor the
     * activity alive.
     */
    protected void setupFullscreen() {
        if (!AndroidVersion.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            return;
        }

        final WeakReference<View> rootViewRef = new WeakReference<>(getWindow().getDecorView());
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                visibility -> keepImmersive(rootViewRef, visibility)
        );
    }

    private static void keepImmersive(WeakReference<View> rootViewRef, int visibility) {
        // A cleared fullscreen flag means the system bars became visible, so immersive sticky mode
        // is applied again to hide them. While the flag is still set, only a debug line is logged.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            if (rootViewRef.get() != null) {
                rootViewRef.get().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } else Timber.d("Set padding to statusbar size");
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request 7777 go straight to the call fragment when one exists. Other codes,
        // or the same code with no fragment, fall through to the base class.
        if (requestCode == 7777) {
            if (callFragment != null) {
                callFragment.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onIceConnected(CallConnectedEvent event) {
        // Removed first so that a later registration does not receive the same connection event
        // again.
        EventBus.getDefault().removeStickyEvent(event);

        Timber.d("onIceConnected");
        // Start time for the duration that is logged on disconnect.
        connectedAt = System.currentTimeMillis();
        if (callFragment != null) {
            callFragment.onAudioManagerReady();
            // The analytics event is sent only when a fragment is attached.
            Answers.getInstance().logCustom(
                    new CustomEvent("Call Connected")
                            .putCustomAttribute("Type", "Random")
            );
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onIceDisconnected(CallClosedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

        // Example: connected at 10,000 ms and closed at 75,500 ms gives 65,500 ms, which is logged
        // as 65 seconds because integer division drops the remainder. Nothing is logged if the
        // call never connected.
        if (connectedAt > 0) {
            long duration = System.currentTimeMillis() - connectedAt;
            Answers.getInstance().logCustom(new CustomEvent("Private Call Duration")
                                                    .putCustomAttribute("Duration", duration / 1000L));
        }

        Timber.d("onIceDisconnected");
        if (callFragment != null) callFragment.pauseCall();
        // Assigned directly rather than through setEndReason, so it replaces any reason recorded
        // earlier.
        endReason = -2;
        Toast.makeText(this, R.string.peer_disconnected, Toast.LENGTH_SHORT).show();
        finish();


    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUserLeft(UserLeftEvent event) {
        peerEnded = true;
        EventBus.getDefault().removeStickyEvent(event);

        Timber.d("onUserLeft");
        // Unlike onIceDisconnected, this shows the toast only when no fragment is attached.
        if (callFragment != null) {
            callFragment.pauseCall();
        } else {
            Toast.makeText(this, R.string.peer_disconnected, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCallCancelled(CallCancelledEvent event) {
        Timber.d("onCallCancelled event=%d", event.reason);
        peerEnded = true;
        EventBus.getDefault().removeStickyEvent(event);

        // CallErrorMapper turns the event's reason code into a string resource for the toast.
        Toast.makeText(this, CallErrorMapper.getMessageRes(event.reason), Toast.LENGTH_SHORT).show();
        if (callFragment != null) {
            callFragment.pauseCall();
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUnhandledAction(Name name) {
        Timber.d("onUnhandledAction event=%s", name.value);
        // Only the outgoing-call value is handled and removed. Any other sticky Name stays posted.
        if (name.value.equals("OUTGOING_CALL")) {
            peerEnded = true;
            EventBus.getDefault().removeStickyEvent(name);

            Toast.makeText(this, R.string.outgoing_call_failed_try_again, Toast.LENGTH_SHORT).show();
            if (callFragment != null) {
                callFragment.pauseCall();
            }
            finish();
        }
    }

    /**
     * This handler and the three below forward to the fragment only while one is attached. They
     * are not sticky, so events that arrive earlier are lost.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ChatMessages.Record message) {
        if (callFragment != null) {
            callFragment.onMessageReceived(message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCashUpdated(CallReasonEvent event) {
        if (callFragment != null) {
            callFragment.updateHeight(event.cash);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPointUpdated(CallAudioEvent event) {
        if (callFragment != null) {
            callFragment.updatePoints(event.point);
            // After the points update, wrapContent also asks the fragment to reset its layout
            // params.
            if (event.wrapContent) {
                callFragment.wrapContentParams();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftUpdatedEvent(CallScreenEvent event) {
        if (callFragment != null) {
            // The sent flag picks between the outgoing and the incoming gift callback.
            if (event.sent) {
                callFragment.onGiftSent(event.gift);
            } else {
                callFragment.onGiftReceived(event.gift);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onError(Exception exception) {
        peerEnded = true;
        // The id is copied into a local, so the lambda captures a plain long rather than the user
        // object.
        final long userId = user.getUserId();

        // ErrorMessages picks the text. For status errors it calls describeError, which may also
        // change stored data or endReason along the way.
        ToastHelper.show(this, ErrorMessages.getMessage(this, exception, status -> describeError(userId, status)), Toast.LENGTH_LONG);
        finish();
    }

    private String describeError(final long userId, Status status) {
        // Each status code selects a message. Two codes carry a number in the description, which
        // is parsed with a default of 0 and stored before the message is built.
        switch (status.getCode()) {
            case OUT_OF_RANGE:
                // A non-null parsed rate is written into the matching user's status inside a Realm
                // transaction and is also shown in the message.
                Integer rate = NumberParser.parse(status.getDescription(), 0);
                if (rate != null) {
                    RealmHelper.executeTransaction(realm -> {
                        updateUserRate(userId, rate, realm);
                    });
                }
                return getString(R.string.user_rate_changed, rate);
            case PERMISSION_DENIED:
                return getString(R.string.not_enough_hearts_to_collect_call);
            case FAILED_PRECONDITION:
                return getString(R.string.peer_not_supported);
            case RESOURCE_EXHAUSTED:
                // A non-null parsed value replaces the stored point balance in AppPreferences.
                Integer point = NumberParser.parse(status.getDescription(), 0);
                if (point != null) {
                    AppPreferences.setPoint(this, point);
                }
                return getString(R.string.not_enough_hearts_to_call);
            case UNKNOWN:
                // The server's description text is shown unchanged.
                return status.getDescription();
            default:
                // Only this branch sets endReason, and it does so directly, overriding any earlier
                // value.
                endReason = -4;
                return getString(R.string.error_channel);
        }
    }

    private static void updateUserRate(long userId, Integer rate, Realm realm) {
        // Looks the user up by the id field; when nothing matches, nothing changes.
        User user = realm.where(User.class).equalTo("id", Long.valueOf(userId)).findFirst();
        if (user != null) {
            user.setStatus(rate);
        }
    }

    @Override
    protected void onDestroy() {
        // The hangup is sent only when a fragment was attached, and a null end reason goes out as
        // -1.
        if (callFragment != null) {
            callFragment.pauseCall();
            CallService.sendHangup(this, endReason == null ? -1 : endReason);
        }

        super.onDestroy();
        // From here on, this finished activity gets no more events.
        EventBus.getDefault().unregister(this);
    }

    public void setEndReason(int endReason) {
        // The first value wins. Later calls only log a warning and leave the stored reason
        // unchanged.
        if (this.endReason == null) {
            Timber.d("updateEndReason %d -> %d", this.endReason, endReason);
            this.endReason = endReason;
        } else {
            Timber.w("endReason is already set endReason=%d", this.endReason);
        }
    }

    public long getServerTime() {
        return dataStore.getUserId();
    }
}
