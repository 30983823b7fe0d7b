/*
 * Shows an intro screen with a sliding avatar carousel and a start button that leads into
 * RancamActivity once camera and microphone permissions are granted. onCreate picks four avatar
 * drawables, alternating between the male and female sets. onCreateView binds the view and shows a
 * starting avatar, onResume starts a three-second slideshow timer and onPause stops it. The start
 * button goes through RancamPermissions, which calls back into openRancamActivity,
 * showPermissionRationale or showPermanentlyDeniedDialog depending on the permission state;
 * permission results come back through onRequestPermissionsResult.
 */
package io.solrizo.video.chat.android.ui.main.rancam;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.ui.widget.SquaredImageView;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.ui.fragment.PlainFragment;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.PermissionRequest;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

public class RancamIntroFragment extends PlainFragment {
  /**
   * Both avatar arrays have six entries, and onCreate picks from them by random index.
   */
  public static final int[] maleAvatars = new int[] {
      R.drawable.male_0,
      R.drawable.male_1,
      R.drawable.male_2,
      R.drawable.male_3,
      R.drawable.male_4,
      R.drawable.male_5,
  };
  public static final int[] femaleAvatars = new int[] {
      R.drawable.female_0,
      R.drawable.female_1,
      R.drawable.female_2,
      R.drawable.female_3,
      R.drawable.female_4,
      R.drawable.female_5,
  };

  @BindView(R.id.switcher)
  ImageSwitcher switcher;

  /**
   * Four slots filled once in onCreate; the slideshow cycles through them by avatarIndex modulo
   * four.
   */
  private final int[] avatarIds = new int[4];
  /**
   * Grows by one per tick and is only set again in onCreateView, so it also measures how far the
   * slideshow has run.
   */
  private int avatarIndex;
  private Subscription slideshowSubscription;
  private Unbinder unbinder;

  public static RancamIntroFragment newInstance() {
    return new RancamIntroFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Fill the slots with alternating male/female avatars, retrying on a repeat
    Random rnd = new Random();
    // The starting gender comes from the parity of the current time in milliseconds: slot 0 is
    // male on an odd millisecond, and the slots then alternate.
    boolean male = System.currentTimeMillis() % 2 != 0;
    for (int i = 0; i < avatarIds.length; i++) {
      do {
        int newId;
        if (male) {
          newId = maleAvatars[rnd.nextInt(maleAvatars.length)];
        } else {
          newId = femaleAvatars[rnd.nextInt(femaleAvatars.length)];
        }
        avatarIds[i] = newId;

        boolean same = false;
        // Only slots 0 to i-2 are compared; slot i-1 always holds the other gender, so it cannot
        // repeat anyway. For i = 3 the check looks at slots 0 and 1, and slot 1 has the same
        // gender as slot 3. With six avatars per gender and at most one earlier same-gender slot,
        // each retry succeeds with five chances in six.
        for (int j = 0; j < i - 1; j++) {
          if (avatarIds[j] == avatarIds[i]) {
            same = true;
          }
        }

        if (!same) {
          break;
        }
      } while (true);
      male = !male;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.rancam_intro_fragment, container, false);
    unbinder = ButterKnife.bind(this, view);
    // currentTimeMillis is non-negative, so the starting index falls in 0..3.
    avatarIndex = (int) (System.currentTimeMillis() % avatarIds.length);
    // The factory must be set before setImageResource, because the switcher builds its two image
    // views through it.
    switcher.setFactory(this::createAvatarView);
    switcher.setImageResource(avatarIds[avatarIndex]);
    return view;
  }

  private View createAvatarView() {
    // Each avatar view is squared, fills the width, is stretched with FIT_XY and is pinned to the
    // bottom centre.
    ImageView view = new SquaredImageView(getContext());
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    view.setLayoutParams(params);
    view.setScaleType(ImageView.ScaleType.FIT_XY);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  public void setAvatarSlideshow(boolean slideAvatars) {
    Timber.d("slideAvatars=" + slideAvatars);
    // Cancelling any earlier timer first keeps repeated onResume calls from running two
    // slideshows; the cancelled subscription stays in the field.
    if (slideshowSubscription != null) {
      slideshowSubscription.unsubscribe();
    }
    if (slideAvatars) {
      // observeOn moves each tick onto the main thread, where the switcher may be touched.
      slideshowSubscription = Observable.interval(3, TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(this::advanceAvatar, RancamIntroFragment::logError);
    }
  }

  private void advanceAvatar(Long tick) {
    avatarIndex++;
    // A tick already queued on the main thread can arrive after onDestroyView has unbound and
    // nulled the switcher.
    if (switcher != null) {
      switcher.setImageResource(avatarIds[avatarIndex % avatarIds.length]);
    }
    // The slideshow stops itself once the index passes 12: from a start of 0 that takes 13 ticks,
    // about 39 seconds; from a start of 3 it takes 10. Because the index is not reset, a later
    // onResume restarts the timer, but it stops again after one tick.
    if (avatarIndex > 12) {
      slideshowSubscription.unsubscribe();
    }
  }

  private static void logError(Throwable throwable) {
    throwable.printStackTrace();
  }

  @Override
  public void onResume() {
    super.onResume();
    Timber.d("onResume");
    setAvatarSlideshow(true);
  }

  @Override
  public void onPause() {
    super.onPause();
    Timber.d("onPause");
    setAvatarSlideshow(false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Results are handed to RancamPermissions, which acts only on its own request code.
    RancamPermissions.handlePermissionResult(this, requestCode, grantResults);
  }

  @OnClick
  void onStartClick(View view) {
    RancamPermissions.requestCameraPermissions(this);
  }

  void openRancamActivity() {
    startActivity(new Intent(getContext(), RancamActivity.class));

    // Logs a content view of type Rancam to Answers each time the activity is launched from here.
    Answers.getInstance().logContentView(new ContentViewEvent()
        .putContentType("Rancam"));
  }

  void showPermissionRationale(PermissionRequest callback) {
    // Skips the dialog when there is no activity or it is finishing; the request callback is then
    // neither proceeded nor cancelled.
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }

    DialogBuilder.createPermissionDialog(getContext(), R.drawable.ic_photo_camera_white_36dp,
        R.drawable.ic_mic_white_36dp)
        .setMessage(R.string.permission_video_call)
        .setPositiveButton(R.string.btn_continue, (dialog, which) -> onRationaleAccepted(callback, dialog, which))
        .setNegativeButton(R.string.btn_not_now, (dialog, which) -> onRationaleDenied(callback, dialog, which))
        .show();
  }

  private static void onRationaleAccepted(PermissionRequest callback, DialogInterface dialog,
      int which) {
    // proceed on the RancamPermissions callback issues the system permission request.
    callback.proceed();
  }

  private static void onRationaleDenied(PermissionRequest callback, DialogInterface dialog,
      int which) {
    callback.cancel();
  }

  /**
   * Shown when a denial comes with no rationale to show, so the message appends the never-show
   * text; no buttons are added here.
   */
  void showPermanentlyDeniedDialog() {
    DialogBuilder.createPermissionDialog(getContext(), R.drawable.ic_photo_camera_white_36dp,
        R.drawable.ic_mic_white_36dp)
        .setMessage(getString(R.string.permission_video_call) + " " + getString(R.string.permission_video_call_never_show))
        .show();
  }
}
