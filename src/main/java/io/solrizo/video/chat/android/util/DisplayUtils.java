/*
 * Converts density-independent pixels to screen pixels and reads the screen width. Both dpToPx
 * forms scale by the display metrics' density, one taking the metrics from the given Context and
 * one from the system resources.
 */
package io.solrizo.video.chat.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Screen size and dp conversions.
 */
public class DisplayUtils {

    public static float dpToPx(Context context, float dp) {
        // The result is not rounded; for example, 8 dp at density 2.0 gives 16.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Uses the system display metrics, for code that has no Context; rounded to whole pixels.
     */
    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
