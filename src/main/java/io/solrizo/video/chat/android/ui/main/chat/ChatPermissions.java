/*
 * Runs Android runtime-permission requests for ChatActivity over four permission sets, each tied
 * to a fixed request code: 0 storage, 1 camera with audio, 2 record audio, 3 camera with storage.
 * Each request method calls the activity's granted callback at once if everything is already held.
 * If the system asks for a rationale, it shows one with a callback object; otherwise it asks the
 * system directly. The activity must pass its permission results to onRequestPermissionsResult,
 * which uses the same codes to call the granted or never-ask-again callback, and the rationale
 * callbacks repeat the system request when the user proceeds.
 */
package io.solrizo.video.chat.android.ui.main.chat;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ChatPermissions {

    private static final String[] storagePermissions = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] cameraAudioPermissions = {
        Manifest.permission.CAMERA,
        Manifest.permission.MODIFY_AUDIO_SETTINGS,
        Manifest.permission.RECORD_AUDIO
    };

    private static final String[] recordAudioPermissions = {
        Manifest.permission.CAMERA,
        Manifest.permission.MODIFY_AUDIO_SETTINGS,
        Manifest.permission.RECORD_AUDIO
    };

    /**
     * Requested under code 3; the same array is checked again in onRequestPermissionsResult, so
     * both steps cover identical permissions.
     */
    private static final String[] cameraStoragePermissions = {
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    static void requestCameraStoragePermission(ChatActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, cameraStoragePermissions)) {
            activity.onCameraStoragePermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraStoragePermissions)) {
            activity.showCameraStorageRationale(new CameraStorageCallback(activity));
        } else {
            // Request code 3 must match the case in onRequestPermissionsResult and
            // CameraStorageCallback; for example a grant here comes back as requestCode 3 and
            // reaches onCameraStoragePermissionGranted.
            ActivityCompat.requestPermissions(activity, cameraStoragePermissions, 3);
        }
    }

    static void requestStoragePermission(ChatActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.onStoragePermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
            activity.showStorageRationale(new StorageCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissions, 0);
        }
    }

    static void requestRecordAudioPermission(ChatActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, recordAudioPermissions)) {
            activity.onRecordAudioPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, recordAudioPermissions)) {
            // Uses the camera-audio rationale, but hands it a RecordAudioCallback so proceeding
            // re-requests under code 2.
            activity.showCameraAudioRationale(new RecordAudioCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, recordAudioPermissions, 2);
        }
    }

    static void requestCameraAudioPermission(ChatActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, cameraAudioPermissions)) {
            activity.onCameraAudioPermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraAudioPermissions)) {
            activity.showCameraAudioRationale(new CameraAudioCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, cameraAudioPermissions, 1);
        }
    }

    /**
     * grantResults holds one entry per requested permission; verifyPermissions passes only when
     * each entry is granted. Codes not listed here fall to default and are ignored.
     */
    static void onRequestPermissionsResult(ChatActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onCameraStoragePermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraStoragePermissions)) {
                    activity.onCameraStoragePermissionNeverAskAgain();
                }
                break;
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onStoragePermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
                    activity.onStoragePermissionNeverAskAgain();
                }
                break;
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onRecordAudioPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, recordAudioPermissions)) {
                    // Code 2 shares the camera-audio never-ask-again callback.
                    activity.onCameraAudioPermissionNeverAskAgain();
                }
                break;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onCameraAudioPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraAudioPermissions)) {
                    activity.onCameraAudioPermissionNeverAskAgain();
                }
                break;
            default:
                break;
        }
    }

    private static final class CameraStorageCallback implements PermissionRequest {

        /**
         * Held weakly so a pending rationale does not keep a finished activity in memory; once the
         * activity is collected, proceed does nothing.
         */
        private final WeakReference<ChatActivity> activityRef;

        private CameraStorageCallback(ChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        // Asks for the permissions again after the rationale
        @Override
        public void proceed() {
            ChatActivity activity = activityRef.get();
            if (activity == null) return;
            ActivityCompat.requestPermissions(activity, cameraStoragePermissions, 3);
        }

        /**
         * Declining the rationale leaves the permission unrequested and notifies no one.
         */
        @Override
        public void cancel() {

        }
    }

    private static final class StorageCallback implements PermissionRequest {

        private final WeakReference<ChatActivity> activityRef;

        private StorageCallback(ChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            ChatActivity activity = activityRef.get();
            if (activity == null) return;
            // Re-requests under code 0 so the result lands in the storage case.
            ActivityCompat.requestPermissions(activity, storagePermissions, 0);
        }

        @Override
        public void cancel() {

        }
    }

    private static final class RecordAudioCallback implements PermissionRequest {

        private final WeakReference<ChatActivity> activityRef;

        private RecordAudioCallback(ChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            ChatActivity activity = activityRef.get();
            if (activity == null) return;
            // Code 2 routes the result to the record-audio case.
            ActivityCompat.requestPermissions(activity, recordAudioPermissions, 2);
        }

        @Override
        public void cancel() {

        }
    }

    private static final class CameraAudioCallback implements PermissionRequest {

        private final WeakReference<ChatActivity> activityRef;

        private CameraAudioCallback(ChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            ChatActivity activity = activityRef.get();
            if (activity == null) return;
            // Code 1 routes the result to the camera-audio case.
            ActivityCompat.requestPermissions(activity, cameraAudioPermissions, 1);
        }

        @Override
        public void cancel() {

        }
    }
}
