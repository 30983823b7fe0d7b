/*
 * Guards the video call and collect call actions of UserDialogFragment behind the camera, audio
 * settings and microphone permissions. Each request method runs its action at once if all three
 * are granted. If the system asks for a rationale, it shows the fragment's rationale; otherwise it
 * requests the permissions under its own code. The fragment must pass its results to
 * onRequestPermissionsResult, so that code 14 (video) or 15 (collect) leads back to the matching
 * action or to a notice.
 */
package io.solrizo.video.chat.android.ui.dialog;

import android.Manifest;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class UserDialogPermissions {

    /**
     * Both lists hold the same three permissions; each request code is paired with one list.
     */
    private static final String[] videoCallPermissions = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECORD_AUDIO
    };

    private static final String[] collectCallPermissions = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECORD_AUDIO
    };

    static void requestVideoCallPermissions(UserDialogFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), videoCallPermissions)) {
            fragment.dismissAfterVideoCall();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, videoCallPermissions)) {
            fragment.showCallPermissionRationale(new VideoCallPermissionCallback(fragment));
        } else {
            fragment.requestPermissions(videoCallPermissions, 14);
        }
    }

    static void requestCollectCallPermissions(UserDialogFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), collectCallPermissions)) {
            fragment.dismissAfterCollectCall();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, collectCallPermissions)) {
            fragment.showCallPermissionRationale(new CollectCallPermissionCallback(fragment));
        } else {
            fragment.requestPermissions(collectCallPermissions, 15);
        }
    }

    /**
     * Codes other than 14 and 15 are ignored.
     */
    static void onRequestPermissionsResult(UserDialogFragment fragment, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 14 : {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.dismissAfterVideoCall();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, videoCallPermissions)) {
                    fragment.showCallPermissionNotice();
                }
                break;
            }

            case 15 : {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.dismissAfterCollectCall();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, collectCallPermissions)) {
                    fragment.showCallPermissionNotice();
                }
                break;
            }
        }
    }

    private static final class VideoCallPermissionCallback implements PermissionRequest {

        /**
         * Held weakly so a pending rationale does not keep a dismissed fragment alive; proceed
         * does nothing once the fragment has been collected.
         */
        private final WeakReference<UserDialogFragment> fragmentRef;

        private VideoCallPermissionCallback(UserDialogFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            UserDialogFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.requestPermissions(videoCallPermissions, 14);
        }

        /**
         * Declining the rationale leaves things as they are, with no request and no notice.
         */
        @Override
        public void cancel() {}

    }

    private static final class CollectCallPermissionCallback implements PermissionRequest {

        private final WeakReference<UserDialogFragment> fragmentRef;

        private CollectCallPermissionCallback(UserDialogFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            UserDialogFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.requestPermissions(collectCallPermissions, 15);
        }

        @Override
        public void cancel() {}

    }

}
