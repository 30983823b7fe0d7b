/*
 * Starts and runs an outgoing call. It first shows a CallingFragment and swaps in a
 * PrivateCallFragment once the peer's session description arrives. The static start methods ignore
 * taps that come within 700 ms of the last one, using the shared callSeed timestamp. startCall
 * also requires a point balance of at least user.getStatus(). Call events come from the default
 * EventBus on the main thread. The callId saved when connecting decides which CallEndedEvent ends
 * this screen.
 */
package io.solrizo.video.chat.android.ui.call;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.transition.Fade;
import android.view.View;
import android.widget.Toast;

import com.renrorix.call.signaling.event.CallEndedEvent;
import com.renrorix.call.signaling.event.CallSdpEvent;
import com.renrorix.call.signaling.event.NotEnoughPointsEvent;

import io.solrizo.video.chat.android.util.Logger;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.ui.store.StoreActivity;
import io.solrizo.video.chat.android.util.AndroidVersion;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.ToastHelper;
import io.solrizo.video.chat.android.util.animation.SharedElementTransition;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OutgoingCallActivity extends CallActivity {
  CallingFragment callingFragment;
  boolean collectCall;
  private String callId;

  /**
   * Returns true only when the activity was launched. Example: a second tap 300 ms after the first
   * returns false. With 5 points against a status of 10, it shows the buy dialog and returns
   * false.
   */
  public static boolean startCall(Context context, User user) {
    // Throttle Fragment
    if (System.currentTimeMillis() - callSeed < 700) {
      Logger.warn("Throttle Calling DialogFragment");
      return false;
    } else {
      // The timestamp is updated before the point check, so a tap refused for low points still
      // throttles the next tap.
      callSeed = System.currentTimeMillis();
    }

    if (AppPreferences.getPoint(context) >= user.getStatus()) {
      Intent intent = new Intent(context, OutgoingCallActivity.class);
      intent.putExtra("user", user);
      context.startActivity(intent);
      return true;
    } else {
      DialogBuilder.create(context, R.drawable.ic_heart_white_36dp)
          .setMessage(R.string.not_enough_hearts_to_call)
          .setPositiveButton(R.string.buy, (di, which) -> openStore(context, di, which))
          .setNegativeButton(android.R.string.cancel, null)
          .show();
    }

    return false;
  }

  /**
   * The dialog arguments are unused. Any press of the buy button opens the store.
   */
  private static void openStore(Context context, DialogInterface di, int which) {
    StoreActivity.start(context);
  }

  /**
   * Skips the point check that startCall makes and marks the intent with the collect.call flag,
   * which onCreate reads back.
   */
  public static boolean startCollectCall(Context context, User user) {
    // Throttle Fragment
    if (System.currentTimeMillis() - callSeed < 700) {
      Logger.warn("Throttle Calling DialogFragment");
      return false;
    } else {
      callSeed = System.currentTimeMillis();
    }

    Intent intent = new Intent(context, OutgoingCallActivity.class);
    intent.putExtra("user", user);
    intent.putExtra("collect.call", true);
    context.startActivity(intent);
    return true;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    user = getIntent().getParcelableExtra("user");
    collectCall = getIntent().getBooleanExtra("collect.call", false);

    // Registration must come before any event can arrive. The sticky CallEndedEvent is delivered
    // right here if one is already posted.
    EventBus.getDefault().register(this);

    callingFragment = CallingFragment.newInstance();
    getSupportFragmentManager().beginTransaction().replace(R.id.root, callingFragment, "root").commit();
  }

  /**
   * callFragment still being null means the call never connected. Leaving the screen then hangs up
   * and tells the user it was cancelled. peerEnded suppresses this once the other side or the
   * server has ended the call.
   */
  @Override protected void onStop() {
    super.onStop();

    if (!peerEnded && callFragment == null) {
      callingFragment.onHangup();
      ToastHelper.show(this, R.string.call_cancelled);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCallConnecting(CallSdpEvent event) {
    Logger.debug("callConnecting event=%s", event.callId);

    // Saved so onCallEndedEvent only reacts to the end of this call.
    callId = event.callId;
    callingFragment.showConnecting();

    callFragment = PrivateCallFragment.resumeCall();
    // Shared-element and fade transitions are set only on API 23 and newer.
    if (AndroidVersion.isSdkAtLeast(23)) {
      callFragment.setSharedElementEnterTransition(new SharedElementTransition());
      callFragment.setEnterTransition(new Fade());
    }

    // A black window background sits behind the video while the fragments swap.
    getWindow().setBackgroundDrawable(new ColorDrawable(0xFF000000));
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // On API 21+ the calling screen's profile image is passed as the shared element "profile", and
    // the system bars are hidden.
    if (AndroidVersion.isSdkAtLeast(21)) {
      transaction.addSharedElement(callingFragment.profileImage, "profile");
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
    transaction.replace(R.id.root, callFragment, "root").commit();

    setupFullscreen();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNotEnoughPoints(NotEnoughPointsEvent event) {
    // Set before finishing so onStop does not also hang up and show the cancelled toast.
    peerEnded = true;

    // Cleared so the same event is not delivered again to a later subscriber.
    EventBus.getDefault().removeStickyEvent(event);

    if (callFragment != null) {
      callFragment.pauseCall();
    }

    ToastHelper.show(this, R.string.call_finished_due_to_low_hearts);
    finish();
  }

  /**
   * Sticky delivery lets an end event posted before registration still reach this screen. It is
   * removed at once so it is handled only once. Before a connection callId is null, and a non-null
   * event id never equals it, so those events are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onCallEndedEvent(CallEndedEvent event) {
    EventBus.getDefault().removeStickyEvent(event);
    Logger.debug("onCallEndedEvent callId=%s", event.callId);
    if (event.callId.equals(callId)) {
      if (callFragment != null) {
        callFragment.pauseCall();
      }

      Toast.makeText(this, R.string.peer_disconnected, Toast.LENGTH_SHORT).show();
      finish();
    }
  }
}
