/*
 * Runtime-permission gate for UserProfileActivity's audio and video calls, built on
 * PermissionsDispatcher helpers. Each request method starts its call when every permission in its
 * array is held. If the system advises a rationale, it lets the activity explain through
 * requestCallPermission; otherwise it asks the system under its own request code. The activity
 * must pass permission results to onRequestPermissionsResult, which starts the matching call on a
 * full grant. Both arrays list the same three permissions, so either call needs camera,
 * audio-settings and record-audio access.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.MODIFY_AUDIO_SETTINGS;
import static android.Manifest.permission.RECORD_AUDIO;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class UserProfilePermissions {

  /**
   * The two codes tell the call types apart when results come back.
   */
  private static final int REQUEST_RECORD_AUDIO = 16;
  private static final int REQUEST_CAMERA_AUDIO = 17;

  private static final String[] cameraAudioPermissions = {
      CAMERA, MODIFY_AUDIO_SETTINGS, RECORD_AUDIO
  };

  private static final String[] audioPermissions = {
      CAMERA, MODIFY_AUDIO_SETTINGS, RECORD_AUDIO
  };

  /**
   * Checks and requests audioPermissions, and starts the video call once all of them are held.
   */
  static void requestCameraAndAudioPermission(final UserProfileActivity activity) {
    if (PermissionUtils.hasSelfPermissions(activity, audioPermissions)) {
      activity.startVideoCall();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(activity, audioPermissions)) {
        // The request object lets the activity's rationale UI ask again under REQUEST_CAMERA_AUDIO
        // by calling proceed.
        activity.requestCallPermission(new CameraAudioPermissionRequest(activity));
      } else {
        ActivityCompat.requestPermissions(activity, audioPermissions, REQUEST_CAMERA_AUDIO);
      }
    }
  }

  /**
   * Checks and requests cameraAudioPermissions, and starts the audio call once all of them are
   * held.
   */
  static void requestAudioPermission(final UserProfileActivity activity) {
    if (PermissionUtils.hasSelfPermissions(activity, cameraAudioPermissions)) {
      activity.startAudioCall();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraAudioPermissions)) {
        activity.requestCallPermission(new RecordAudioPermissionRequest(activity));
      } else {
        ActivityCompat.requestPermissions(activity, cameraAudioPermissions, REQUEST_RECORD_AUDIO);
      }
    }
  }

  static void onRequestPermissionsResult(UserProfileActivity activity, int requestCode,
      int[] grantResults) {

    // Other request codes are ignored.
    switch (requestCode) {
      case REQUEST_RECORD_AUDIO:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          activity.startAudioCall();
        } else {
          // A denial with no rationale advised, typically after the user chose not to be asked
          // again, calls showPermissionRationale. An ordinary denial does nothing.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraAudioPermissions)) {
            activity.showPermissionRationale();
          }
        }
        break;
      case REQUEST_CAMERA_AUDIO:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          activity.startVideoCall();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, audioPermissions)) {
            activity.showPermissionRationale();
          }
        }
        break;
    }
  }

  /**
   * Uses a weak reference, so a pending rationale does not keep a destroyed activity alive;
   * proceed does nothing once the activity is gone.
   */
  private static final class RecordAudioPermissionRequest implements PermissionRequest {
    private final WeakReference<UserProfileActivity> activityRef;

    private RecordAudioPermissionRequest(UserProfileActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override public void proceed() {
      final UserProfileActivity activity = activityRef.get();
      if (activity == null) return;
      ActivityCompat.requestPermissions(activity, cameraAudioPermissions, REQUEST_RECORD_AUDIO);
    }

    @Override public void cancel() {

    }
  }

  /**
   * Same pattern for the video call, asking again for audioPermissions under REQUEST_CAMERA_AUDIO.
   */
  private static final class CameraAudioPermissionRequest implements PermissionRequest {
    private final WeakReference<UserProfileActivity> activityRef;

    private CameraAudioPermissionRequest(UserProfileActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override public void proceed() {
      final UserProfileActivity activity = activityRef.get();
      if (activity == null) return;
      ActivityCompat.requestPermissions(activity, audioPermissions, REQUEST_CAMERA_AUDIO);
    }

    @Override public void cancel() {

    }
  }
}
