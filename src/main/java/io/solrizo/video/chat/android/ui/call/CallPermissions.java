/*
 * Lets an incoming call be accepted only once camera, audio-settings and microphone permissions
 * are held, using PermissionsDispatcher helpers. requestCallPermissions accepts at once when the
 * permissions are granted. It shows the fragment's rationale when the system advises one, and
 * otherwise asks the system with request code 7. The fragment must pass its permission result on
 * to onPermissionsResult, which ignores other codes and accepts when every result is granted.
 */
package io.solrizo.video.chat.android.ui.call;

import android.content.Context;

import java.lang.ref.WeakReference;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/*package*/ final class CallPermissions {

    /**
     * These three must all be held before the fragment's accept runs.
     */
    private static final String[] PERMISSIONS = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
            android.Manifest.permission.RECORD_AUDIO
    };

    /*package*/ static void requestCallPermissions(IncomingCallFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), PERMISSIONS)) {
            fragment.accept();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, PERMISSIONS)) {
            fragment.showPermissionRationale(new PermissionCallback(fragment));
        } else {
            fragment.requestPermissions(PERMISSIONS, 7);
        }
    }

    /*package*/ static void onPermissionsResult(IncomingCallFragment fragment, int requestCode, int[] grantResults) {
        if (requestCode == 7) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                fragment.accept();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, PERMISSIONS)) {
                // If the system would still show a rationale, a denial is left silent here.
                // Without one, the fragment shows its denied message.
                fragment.showPermissionDenied();
            }
        }
    }

    private static final class PermissionCallback implements PermissionRequest {

        /**
         * Held weakly so that a pending rationale does not keep a destroyed fragment alive;
         * proceed does nothing once the fragment is gone.
         */
        private final WeakReference<IncomingCallFragment> fragmentRef;

        private PermissionCallback(IncomingCallFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        // rationale accepted: ask for the permissions again
        @Override public void proceed() {
            IncomingCallFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.requestPermissions(PERMISSIONS, 7);
        }

        // rationale declined
        @Override public void cancel() {}
    }
}
