/*
 * Snackbar helpers anchored on the given view. The show methods display at once, while
 * makeSnackbar returns an unshown Snackbar with an action so the caller can adjust it before
 * showing; showSnackbar does both. Messages and actions are taken only as string resource ids.
 */
package io.solrizo.video.chat.android.util;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Snackbars on a view of the current screen; short unless a duration is given.
 */
public class ToastUtils {

    public static void show(View view, int messageRes, int duration) {
        Snackbar.make(view, messageRes, duration).show();
    }

    public static void show(View view, int messageRes) {
        show(view, messageRes, Snackbar.LENGTH_SHORT);
    }

    public static void showMessage(View view, int messageRes) {
        show(view, messageRes);
    }

    /**
     * A snackbar with an action button, not yet shown.
     */
    public static Snackbar makeSnackbar(View view, int messageRes, int duration, int actionRes,
                                        View.OnClickListener action) {
        return Snackbar.make(view, messageRes, duration).setAction(actionRes, action);
    }

    public static Snackbar makeSnackbar(View view, int messageRes, int actionRes,
                                        View.OnClickListener action) {
        // Without a duration, the action snackbar uses LENGTH_LONG, unlike the plain messages,
        // which use LENGTH_SHORT.
        return makeSnackbar(view, messageRes, Snackbar.LENGTH_LONG, actionRes, action);
    }

    public static void showSnackbar(View view, int messageRes, int duration, int actionRes,
                                    View.OnClickListener action) {
        makeSnackbar(view, messageRes, duration, actionRes, action).show();
    }
}
