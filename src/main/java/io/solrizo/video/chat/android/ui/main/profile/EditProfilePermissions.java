/*
 * Runtime-permission gate for EditProfileActivity's location, gallery and camera actions, built on
 * PermissionsDispatcher helpers. Each request method runs its action at once if every permission
 * in its group is held. If the system advises a rationale, it shows the activity's rationale with
 * a PermissionRequest; otherwise it asks the system directly under a request code. The activity
 * must forward its permission results to onRequestPermissionsResult, which maps the code back to
 * its group and either runs the action or reports the denial. Rationale requests hold the activity
 * only through a weak reference.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class EditProfilePermissions {

  /**
   * The three codes differ so onRequestPermissionsResult can tell which group a result belongs to.
   */
  private static final int REQUEST_GALLERY = 4;
  private static final int REQUEST_CAMERA = 5;
  private static final int REQUEST_LOCATION = 6;

  private static final String[] storagePermissions = {
      READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE
  };
  /**
   * The camera path needs CAMERA plus write access to storage; openCamera runs only when both are
   * granted.
   */
  private static final String[] cameraStoragePermissions = {
      CAMERA, WRITE_EXTERNAL_STORAGE
  };
  private static final String[] locationPermissions = {
    ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION
  };

  /**
   * hasSelfPermissions is true only when all permissions in the group are held, so holding just
   * one still leads to a prompt.
   */
  static void requestLocationPermission(final EditProfileActivity activity) {
    if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
      activity.requestLocation();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
        // The PermissionRequest lets the rationale UI resume the system prompt by calling proceed.
        activity.showLocationRationale(new LocationPermissionRequest(activity));
      } else {
        ActivityCompat.requestPermissions(activity, locationPermissions, REQUEST_LOCATION);
      }
    }
  }

  static void requestStoragePermission(final EditProfileActivity activity) {
    if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
      activity.openGallery();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
        activity.showGalleryRationale(new StoragePermissionRequest(activity));
      } else {
        ActivityCompat.requestPermissions(activity, storagePermissions, REQUEST_GALLERY);
      }
    }
  }

  static void requestCameraPermission(final EditProfileActivity activity) {
    if (PermissionUtils.hasSelfPermissions(activity, cameraStoragePermissions)) {
      activity.openCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraStoragePermissions)) {
        activity.showCameraRationale(new CameraStoragePermissionRequest(activity));
      } else {
        ActivityCompat.requestPermissions(activity, cameraStoragePermissions, REQUEST_CAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(EditProfileActivity activity, int requestCode,
      int[] grantResults) {

    // Request codes other than the three defined here are ignored.
    switch (requestCode) {
      case REQUEST_LOCATION:
        // The action runs only when every entry in grantResults is a grant.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          activity.requestLocation();
        } else {
          // A denial with no rationale advised usually means the user chose not to be asked again,
          // so the denied message is shown. A denial that still allows a rationale does nothing
          // here.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
            activity.showLocationDenied();
          }
        }
        break;
      case REQUEST_GALLERY:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          activity.openGallery();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
            activity.showGalleryDenied();
          }
        }
        break;
      case REQUEST_CAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          activity.openCamera();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraStoragePermissions)) {
            activity.showCameraDenied();
          }
        }
        break;
    }
  }

  /**
   * Holds the activity weakly, so a rationale that outlives the activity does not keep it in
   * memory. proceed does nothing once the activity has been collected.
   */
  private static final class LocationPermissionRequest implements PermissionRequest {
    private final WeakReference<EditProfileActivity> activityRef;

    private LocationPermissionRequest(EditProfileActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override public void proceed() {
      final EditProfileActivity activity = activityRef.get();
      if (activity == null) return;
      ActivityCompat.requestPermissions(activity, locationPermissions, REQUEST_LOCATION);
    }

    @Override public void cancel() {

    }
  }

  /**
   * Same pattern as LocationPermissionRequest, but re-asks for the storage group under
   * REQUEST_GALLERY.
   */
  private static final class StoragePermissionRequest implements PermissionRequest {
    private final WeakReference<EditProfileActivity> activityRef;

    private StoragePermissionRequest(EditProfileActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override public void proceed() {
      final EditProfileActivity activity = activityRef.get();
      if (activity == null) return;
      ActivityCompat.requestPermissions(activity, storagePermissions, REQUEST_GALLERY);
    }

    @Override public void cancel() {

    }
  }

  /**
   * Same pattern again, re-asking for camera and storage under REQUEST_CAMERA.
   */
  private static final class CameraStoragePermissionRequest implements PermissionRequest {
    private final WeakReference<EditProfileActivity> activityRef;

    private CameraStoragePermissionRequest(EditProfileActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override public void proceed() {
      final EditProfileActivity activity = activityRef.get();
      if (activity == null) return;
      ActivityCompat.requestPermissions(activity, cameraStoragePermissions, REQUEST_CAMERA);
    }

    @Override public void cancel() {

    }
  }
}
