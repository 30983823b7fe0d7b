/*
 * Gates opening the captcha screen on the phone-state permission. requestPhonePermission either
 * proceeds at once or asks the system. The activity must forward its permission callback to
 * handlePermissionResult, which maps request code 8 back to the phone flow and picks the follow-up
 * UI on denial.
 */
package io.solrizo.video.chat.android.ui.login;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LoginPermissions {
    private static final String[] phonePermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
    };

    static void requestPhonePermission(LoginActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, phonePermissions)) {
            activity.openCaptcha();
        } else {
            // Code 8 must match the case in handlePermissionResult, or the grant result is
            // ignored.
            ActivityCompat.requestPermissions(activity, phonePermissions, 8);
        }
    }

    static void handlePermissionResult(LoginActivity activity, int request, int[] grantResults) {
        // Results for any other request code fall through the switch with no action.
        switch (request) {
            case 8:
                onPhonePermissionResult(activity, grantResults);
                break;
        }
    }

    private static void onPhonePermissionResult(LoginActivity activity, int[] results) {
        if (PermissionUtils.verifyPermissions(results))
            activity.openCaptcha();
        else {
            // After a denial, showPermissionRationale runs when the system reports no rationale
            // should be shown. The snackbar appears when a rationale is still allowed.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, phonePermissions))
                activity.showPermissionRationale();
            else activity.showPermissionSnackbar();
        }
    }

}
