/*
 * Builds AlertDialog builders on the app's dialog theme, optionally topped with a banner of
 * permission icons joined by plus signs. createPermissionDialog adds a Settings button that opens
 * this app's system details page. dismiss and show wrap the framework calls and swallow their
 * exceptions.
 */
package io.solrizo.video.chat.android.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.solrizo.video.chat.android.R;

public class DialogBuilder {

    public static android.support.v7.app.AlertDialog.Builder createAlertDialogBuilder(@NonNull Context context) {
        // Every builder here starts from this call, so all dialogs share
        // R.style.Theme_App_AlertDialog.
        return new android.support.v7.app.AlertDialog.Builder(context, R.style.Theme_App_AlertDialog);
    }

    /**
     * Without icons a plain builder; with icons the same as buildPermissionDialog, icon banner included.
     */
    public static android.support.v7.app.AlertDialog.Builder create(@NonNull Context context, @DrawableRes int... icons) {
        return icons.length == 0 ? createAlertDialogBuilder(context) : buildPermissionDialog(context, icons);
    }

    /**
     * The same as create with one icon.
     */
    public static android.support.v7.app.AlertDialog.Builder createWithIcon(@NonNull Context context, @DrawableRes int icon) {
        return create(context, icon);
    }

    public static android.support.v7.app.AlertDialog.Builder createPermissionDialog(@NonNull Context context, @DrawableRes int... icons) {
        // The negative button has a null listener, so tapping it only dismisses the dialog.
        return buildPermissionDialog(context, icons)
                .setPositiveButton(R.string.btn_settings, ((dialog, which) -> openAppSettings(context, dialog, which)))
                .setNegativeButton(R.string.btn_not_now, null);
    }

    private static void openAppSettings(Context context, DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI names this app, so the settings screen opens on this app's details page.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Needs at least one icon: an empty array reaches icons[0] and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static android.support.v7.app.AlertDialog.Builder buildPermissionDialog(@NonNull Context context, @DrawableRes int... icons) {
        // Row of permission icons separated by plus signs
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.primaryAccent, context.getTheme()));
        // Adds 20dp of padding above and below the icon row, converted to pixels for the current
        // density.
        layout.setPadding(0, dp, 0, dp);
        layout.setGravity(Gravity.CENTER);
        if (icons.length > 1) {
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the plus signs get the 10dp side margins; the icons are added with default
            // layout params.
            layoutParams.setMargins(margin, 0, margin, 0);

            // With three icons the row becomes icon, plus, icon, plus, icon; no plus follows the
            // last icon.
            for (int i = 0; i < icons.length; i++) {
                addIcon(layout, icons[i]);
                if (i < icons.length - 1) {
                    ImageView plusSign = new ImageView(context);
                    plusSign.setImageResource(R.drawable.permission_plus);
                    layout.addView(plusSign, layoutParams);
                }
            }
        } else {
            addIcon(layout, icons[0]);
        }
        // The row becomes the custom title view, and the caller adds the message and buttons to
        // the returned builder.
        return createAlertDialogBuilder(context).setCustomTitle(layout);
    }

    private static void addIcon(LinearLayout layout, @DrawableRes int icon) {
        ImageView imageView = new ImageView(layout.getContext());
        imageView.setImageResource(icon);
        layout.addView(imageView);
    }

    public static void dismiss(DialogFragment dialogFragment) {
        try {
            if (dialogFragment != null) {
                // dismissAllowingStateLoss avoids the exception thrown when a dialog is dismissed
                // after state is saved; any other exception is swallowed as well.
                dialogFragment.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
        }
    }

    public static void show(android.support.v7.app.AlertDialog.Builder builder) {
        try {
            // Any exception from show is swallowed, and in that case no dialog appears.
            builder.show();
        } catch (Exception e) {
        }
    }
}
