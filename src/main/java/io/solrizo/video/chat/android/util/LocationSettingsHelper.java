/*
 * Each method builds one Intent and starts it from the given Activity or Context. Only the store
 * page adds a new-task flag for a non-Activity context and handles a missing receiving app. The
 * other two start their intent as is.
 */
package io.solrizo.video.chat.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import io.solrizo.video.chat.android.Constants;

/**
 * Screens outside the current one: the main screen after sign-in, this app's store page for
 * updates, and its system settings page where permissions are turned back on.
 */
public class LocationSettingsHelper {

    /**
     * Opens the main screen; the caller finishes itself afterwards.
     */
    public static void startMainScreen(Activity activity) {
        activity.startActivity(new Intent(activity, Constants.mainActivityClass));
    }

    /**
     * Opens this app's store page so a newer version can be installed. Without a store app
     * nothing opens.
     */
    public static void open(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; an Activity starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.debug("No store app for %s", context.getPackageName());
        }
    }

    /**
     * Opens this app's page in the system settings, where a permission denied for good can be
     * allowed again.
     */
    public static void openLocationSettings(Context context) {
        // The package scheme with this app's package name selects its details page rather than the
        // general settings list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
