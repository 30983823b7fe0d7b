/*
 * Decides what happens when the intro fragment's start button is pressed. If camera,
 * audio-settings and microphone permissions are all held, it opens the activity; if the system
 * asks for a rationale, it shows one first; otherwise it requests the permissions directly.
 * Request code 9 ties the requestPermissions calls to handlePermissionResult, which opens the
 * activity on a full grant and shows the permanently-denied dialog when a denial comes with no
 * rationale to show.
 */
package io.solrizo.video.chat.android.ui.main.rancam;

import android.Manifest;
import android.content.Context;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class RancamPermissions {
  private static final String[] permissions = new String[] {
      Manifest.permission.CAMERA,
      Manifest.permission.MODIFY_AUDIO_SETTINGS,
      Manifest.permission.RECORD_AUDIO,
  };

  static void requestCameraPermissions(RancamIntroFragment fragment) {
    if (PermissionUtils.hasSelfPermissions((Context) fragment.getActivity(), permissions)) {
      fragment.openRancamActivity();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, permissions)) {
      fragment.showPermissionRationale(new RationaleCallback(fragment));
    } else {
      fragment.requestPermissions(permissions, 9);
    }
  }

  static void handlePermissionResult(RancamIntroFragment fragment, int requestCode,
      int[] grantResults) {
    if (requestCode == 9) {
      if (PermissionUtils.verifyPermissions(grantResults)) {
        fragment.openRancamActivity();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, permissions)) {
        fragment.showPermanentlyDeniedDialog();
      }
    }
  }

  private final static class RationaleCallback implements PermissionRequest {
    /**
     * Held weakly so a callback kept by an open dialog does not keep the fragment alive; proceed
     * does nothing once the fragment is collected.
     */
    private final WeakReference<RancamIntroFragment> fragmentRef;

    private RationaleCallback(RancamIntroFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void proceed() {
      RancamIntroFragment fragment = fragmentRef.get();
      if (fragment == null) {
        return;
      }
      fragment.requestPermissions(permissions, 9);
    }

    @Override
    public void cancel() {
      // Do nothing
    }
  }
}
