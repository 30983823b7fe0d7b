/*
 * Color helpers for theming: choosing an accent color from a chain of theme attributes, judging
 * whether a color is light, and mixing two colors. getAccentColor tries each source in turn
 * through resolveTypedValue, which accepts only color-typed results, so a non-color attribute
 * moves on to the next source.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;

import io.solrizo.video.chat.android.R;

import java.lang.reflect.Field;

class ThemeColors {
    /**
     * Resolves a theme attribute and returns it only if it holds a color value, else null.
     */
    static TypedValue resolveTypedValue(Resources.Theme theme, int colorAttr) {
        TypedValue typedValue = new TypedValue();
        // Passing true resolves references, so an attribute that points to a color resource yields
        // its final color value.
        theme.resolveAttribute(colorAttr, typedValue, true);
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return typedValue;
        } else {
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static int getAccentColor(Resources resources, Resources.Theme theme) {
        TypedValue typedValue = resolveTypedValue(theme, R.attr.dgts__accentColor);
        if (null != typedValue) {
            return typedValue.data;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            typedValue = resolveTypedValue(theme, android.R.attr.colorAccent);
            if (null != typedValue) {
                return typedValue.data;
            }
        }
        // Fall back to the colorAccent attribute looked up by reflection
        try {
            final Field field = R.attr.class.getDeclaredField("colorAccent");
            // For a static field the object passed to getInt is ignored, so this reads the
            // attribute id; a missing field throws and is swallowed by the catch below.
            typedValue = resolveTypedValue(theme, field.getInt(field.getType()));
            if (null != typedValue) {
                return typedValue.data;
            }
        } catch (Exception ignored) {
            // Fall through
        }
        return resources.getColor(R.color.dgts__default_accent);
    }

    static boolean isLightColor(int color) {
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);

        // A weighted brightness from 0 to 255: white gives 255 and pure green about 184, both
        // light, while pure red gives about 54, which is not.
        final double saturation = 0.21 * red + 0.72 * green + 0.07 * blue;

        return saturation > 170;
    }

    /**
     * Blends two colors linearly.
     *
     * @param ratio Ratio between the colors. 0 = color2 and 1 = color1
     * @param color1 First color.
     * @param color2 Second color.
     * @return Blended color.
     */
    static int blendColors(double ratio, int color1, int color2) {
        final int aRed = Color.red(color2);
        final int bRed = Color.red(color1);
        final int aGreen = Color.green(color2);
        final int bGreen = Color.green(color1);
        final int aBlue = Color.blue(color2);
        final int bBlue = Color.blue(color1);

        final double invRatio = 1d - ratio;

        // The casts truncate: with ratio 0.5, red channels of 255 and 0 give 127. The alpha of
        // both inputs is dropped, and Color.rgb returns a fully opaque color.
        int red = (int) (invRatio * aRed + ratio * bRed);
        int green = (int) (invRatio * aGreen + ratio * bGreen);
        int blue = (int) (invRatio * aBlue + ratio * bBlue);

        return Color.rgb(red, green, blue);
    }
}
