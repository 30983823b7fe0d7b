/*
 * Runs the READ_PHONE_STATE flow for SplashActivity. If the permission is already held, it goes
 * straight to the captcha screen. If a rationale is due, it shows the activity's rationale dialog
 * with a callback. Otherwise it makes the system request with code 13. onPermissionResult handles
 * that code: a grant opens the captcha screen, a denial with no rationale left opens the settings
 * dialog, and any other denial shows the denied dialog again.
 */
package io.solrizo.video.chat.android.ui;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;
import permissions.dispatcher.PermissionRequest;

final class SplashPermissions {
	private final static String[] PHONE_PERMISSIONS = new String[]{
			Manifest.permission.READ_PHONE_STATE
	};

	static void requestPhonePermission(SplashActivity activity) {
		if (PermissionUtils.hasSelfPermissions(activity, PHONE_PERMISSIONS)) {
			activity.navigateToCaptcha();
		} else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PHONE_PERMISSIONS)) {
			activity.showPhoneRationale(new WeakPermissionCallback(activity));
		} else {
			ActivityCompat.requestPermissions(activity, PHONE_PERMISSIONS, 13);
		}
	}

	static void onPermissionResult(SplashActivity activity, int requestCode, int[] grantResults) {
		// Results for any other request code are ignored.
		if (requestCode == 13) {
			if (PermissionUtils.verifyPermissions(grantResults)) {
				activity.navigateToCaptcha();
			} else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PHONE_PERMISSIONS)) {
				activity.showPhoneSettingsDialog();
			} else {
				// the user has clicked "Deny"
				activity.showPhoneDeniedDialog();
			}
		}
	}

	// keeps only a weak reference to the activity
	private static final class WeakPermissionCallback implements PermissionRequest {
		/**
		 * Both callback methods become no-ops once the activity has been collected.
		 */
		private final WeakReference<SplashActivity> activityRef;

		private WeakPermissionCallback(SplashActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void proceed() {
			final SplashActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			ActivityCompat.requestPermissions(activity, PHONE_PERMISSIONS, 13);
		}

		@Override
		public void cancel() {
			final SplashActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			activity.showPhoneDeniedDialog();
		}
	}
}
