/*
 * Gates every outgoing call from the users list behind camera and audio permissions. request opens
 * the call at once when all three are held, hands a CallRequest to the fragment's rationale
 * dialog, or asks the system directly. The fragment must forward its permission results to
 * onRequestPermissionsResult, which takes back the user parked in pendingUser and proceeds with
 * the same request code. Both entry points share that one static slot, so only the latest waiting
 * request survives.
 */
package io.solrizo.video.chat.android.ui.main.users;

import android.Manifest;

import io.solrizo.video.chat.android.data.model.realm.User;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * Checks and requests the camera and audio permissions before a ranking row starts a collect call
 * (chatUser, its collect-call button) or a video call (callUser, its call button) from
 * UsersFragment. The user of a request that waits for
 * the system dialog is kept until its result arrives.
 */
final class CallPermissionHelper {

    /**
     * All three must be granted before either kind of call starts; the same array is checked,
     * explained and requested, so the three steps always agree.
     */
    private static final String[] callPermissions = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * The request code travels through the system dialog and back, and is the only thing that
     * tells onRequestPermissionsResult which kind of call to open.
     */
    private static final int REQUEST_VIDEO_CALL = 16;

    private static final int REQUEST_COLLECT_CALL = 17;

    /**
     * Set just before requestPermissions and cleared on every matching result; a second request
     * before the first result replaces it.
     */
    private static User pendingUser;

    private CallPermissionHelper() {
    }

    static void chatUser(UsersFragment fragment, User user) {
        request(fragment, user, REQUEST_COLLECT_CALL);
    }

    static void callUser(UsersFragment fragment, User user) {
        request(fragment, user, REQUEST_VIDEO_CALL);
    }

    private static void request(UsersFragment fragment, User user, int requestCode) {
        // With all three already held, no dialog appears and the call opens right away.
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), callPermissions)) {
            proceed(fragment, user, requestCode);
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, callPermissions)) {
            fragment.requestCallPermission(new CallRequest(fragment, user, requestCode));
        } else {
            // The user must be stored before the dialog opens, because the result callback gets
            // only the request code and the grant results.
            pendingUser = user;
            fragment.requestPermissions(callPermissions, requestCode);
        }
    }

    static void onRequestPermissionsResult(UsersFragment fragment, int requestCode, int[] grantResults) {
        // Codes other than these two belong to the fragment's other requests and are left alone.
        if (requestCode != REQUEST_VIDEO_CALL && requestCode != REQUEST_COLLECT_CALL) {
            return;
        }
        User user = pendingUser;
        // Cleared before the outcome is checked, so a denied request never leaves a stale user for
        // a later result.
        pendingUser = null;
        if (PermissionUtils.verifyPermissions(grantResults)) {
            // A grant with no parked user starts nothing.
            if (user != null) {
                proceed(fragment, user, requestCode);
            }
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, callPermissions)) {
            fragment.showPermissionNeverAskDialog();
        }
    }

    /**
     * The request code alone picks which fragment method opens the call for the user.
     */
    private static void proceed(UsersFragment fragment, User user, int requestCode) {
        if (requestCode == REQUEST_VIDEO_CALL) {
            fragment.openOutgoingCall(user);
        } else {
            fragment.openOutgoingVideoCall(user);
        }
    }

    private static final class CallRequest implements PermissionRequest {

        /**
         * Weak, so an open rationale dialog does not keep a destroyed fragment alive; proceed does
         * nothing once it has been collected.
         */
        private final WeakReference<UsersFragment> fragmentRef;

        private final User user;

        private final int requestCode;

        private CallRequest(UsersFragment fragment, User user, int requestCode) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.user = user;
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            UsersFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Parks the user just as request does, since this result also arrives through
            // onRequestPermissionsResult.
            pendingUser = user;
            fragment.requestPermissions(callPermissions, requestCode);
        }

        @Override
        public void cancel() {
        }
    }
}
