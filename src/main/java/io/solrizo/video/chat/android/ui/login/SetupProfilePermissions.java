/*
 * Runs the permission checks behind three profile-setup actions: taking a photo, picking from the
 * gallery and reading location. Each request method calls straight into the activity when
 * permissions are already held. Otherwise it asks the system under its own request code (storage
 * 10, camera 11, location 12). Camera and storage may first pass a PermissionRequest to the
 * activity's rationale UI. handlePermissionResult maps those codes back to the activity on the
 * system callback.
 */
package io.solrizo.video.chat.android.ui.login;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class SetupProfilePermissions {
    private static final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * WRITE_EXTERNAL_STORAGE is listed here as well, so the camera path proceeds only when both
     * camera and storage write are granted.
     */
    private static final String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Location has no rationale step in requestLocationPermission, so the system dialog is shown
     * directly.
     */
    private static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    static void requestCameraPermission(SetupProfileActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, cameraPermissions)) {
            activity.createPhotoFile();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraPermissions)) {
            // The activity decides when to call proceed on this request, which then re-issues the
            // system request with code 11.
            activity.showCameraPermissionRationale(new CameraPermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, cameraPermissions, 11);
        }
    }

    static void requestStoragePermission(SetupProfileActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.openGallery();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
            activity.showGalleryPermissionRationale(new StoragePermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissions, 10);
        }
    }

    static void requestLocationPermission(SetupProfileActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            activity.requestLocation();
        } else {
            ActivityCompat.requestPermissions(activity, locationPermissions, 12);
        }
    }

    /**
     * Each case must use the same code its request method passed, otherwise results are dropped
     * silently.
     */
    static void handlePermissionResult(SetupProfileActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openGallery();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
                    activity.showGalleryPermissionDenied();
                }
                break;

            case 11:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.createPhotoFile();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraPermissions)) {
                    activity.showCameraPermissionDenied();
                }
                break;

            // Location is the only case that has a distinct fallback: with a rationale still
            // allowed, the activity carries on without location instead of showing a denial.
            case 12:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.requestLocation();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
                    activity.showLocationPermissionDenied();
                } else {
                    activity.continueWithoutLocation();
                }
                break;
        }
    }

    /**
     * Storage permission request handed to {@link SetupProfileActivity#showGalleryPermissionRationale(PermissionRequest)}.
     */
    private static final class StoragePermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a rationale dialog kept around does not keep a finished activity alive;
         * proceed becomes a no-op once it is collected.
         */
        private final WeakReference<SetupProfileActivity> activityRef;

        private StoragePermissionRequest(final SetupProfileActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            final SetupProfileActivity activity = activityRef.get();
            if (activity == null) return;
            // Uses code 10 so the result reaches the storage case in handlePermissionResult.
            ActivityCompat.requestPermissions(activity, storagePermissions, 10);
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Camera permission request handed to {@link SetupProfileActivity#showCameraPermissionRationale(PermissionRequest)}.
     */
    private static final class CameraPermissionRequest implements PermissionRequest {
        /**
         * Same weak hold as the storage request; a collected activity makes proceed return without
         * asking.
         */
        private final WeakReference<SetupProfileActivity> activityRef;

        private CameraPermissionRequest(final SetupProfileActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            final SetupProfileActivity activity = activityRef.get();
            if (activity == null) return;
            // Code 11 routes the outcome to the camera branch, which also requires the storage
            // write grant.
            ActivityCompat.requestPermissions(activity, cameraPermissions, 11);
        }

        @Override
        public void cancel() {
        }
    }

}
