/*
 * Detects the soft keyboard by watching the decor view's global layouts. The part of the screen
 * height below the visible window frame is taken as the keyboard's height and applied as bottom
 * padding on contentView, with the toolbar margin added when the offset is enabled. The listener
 * is told only about changes between shown and hidden.
 */
package io.solrizo.video.chat.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import io.solrizo.video.chat.android.util.Logger;

import io.solrizo.video.chat.android.R;

public class KeyboardWatcher {
    private View decorView;
    private View contentView;

    /**
     * The last state reported to the listener; it stops repeated layouts from firing duplicate
     * callbacks.
     */
    private boolean keyboardShown = false;
    private KeyboardListener keyboardListener;
    private boolean toolbarOffsetEnabled;
    private int toolbarTopMargin;

    public KeyboardWatcher(Activity activity, View contentView) {
        this(activity, contentView, false);
    }

    public KeyboardWatcher(Activity activity, View contentView, boolean toolbarOffsetEnabled) {
        decorView = activity.getWindow().getDecorView();
        this.contentView = contentView;
        this.toolbarOffsetEnabled = toolbarOffsetEnabled;
        // Converted once to pixels from the dimension resource, and added to the padding only
        // while the offset is enabled.
        toolbarTopMargin = (int) activity.getResources().getDimension(R.dimen.rancam_toolbar_top_margin);
    }

    public void setEnabled(boolean enabled) {
        // Takes effect on the next layout pass; the current padding is not recomputed now.
        toolbarOffsetEnabled = enabled;
    }

    /**
     * Below Lollipop nothing is registered, so no padding or callbacks happen there. Pair every
     * call with stop, because the observer keeps this watcher and contentView reachable.
     */
    public void start() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    public void stop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    public void setListener(KeyboardListener listener) {
        keyboardListener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(boolean shown);
    }

    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            //r will be populated with the coordinates of your view that area still visible.
            decorView.getWindowVisibleDisplayFrame(r);

            int defaultDisplayHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
            // Example: a 1920-pixel display whose visible frame ends at 1100 gives a heightDiff of
            // 820.
            int heightDiff = defaultDisplayHeight - r.bottom;

            if (heightDiff > 0) {
                // setPadding triggers another layout pass, so skipping an unchanged padding keeps
                // this listener from looping.
                if (contentView.getPaddingBottom() != heightDiff) { // check whether it is already resolved
                    if (!keyboardShown) {
                        keyboardShown = true;
                        Logger.logDebug("padding=%d", heightDiff);
                        if (keyboardListener != null) {
                            keyboardListener.onKeyboardVisibilityChanged(keyboardShown);
                        }
                    }
                    // With the offset enabled, a diff of 820 and a 56-pixel margin give a padding
                    // of 876.
                    contentView.setPadding(0, 0, 0, toolbarOffsetEnabled ? heightDiff + toolbarTopMargin : heightDiff);
                }
            } else {
                // A diff of zero or less means nothing covers the bottom, so the padding returns
                // to 0 and the change to hidden is reported once.
                if (contentView.getPaddingBottom() != 0) {
                    if (keyboardShown) {
                        keyboardShown = false;
                        if (keyboardListener != null) {
                            keyboardListener.onKeyboardVisibilityChanged(keyboardShown);
                        }
                    }
                    Logger.logDebug("resetPadding to 0");
                    contentView.setPadding(0, 0, 0, 0);
                }
            }
        }
    };

    public static void showKeyboard(EditText editText, long delay) {
        // The call is posted to the view's handler, so it runs on the UI thread after the delay.
        editText.postDelayed(() -> showKeyboard(editText), delay);
    }

    private static void showKeyboard(EditText editText) {
        InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
        // decline to show the keyboard.
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
