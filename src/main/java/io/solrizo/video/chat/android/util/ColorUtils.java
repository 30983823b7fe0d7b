/*
 * Color helpers built on HSV scaling and a weighted RGB luminance. pickContrastColor chains
 * isLightColor and pickColorFor, so the text color follows the background's luminance measured
 * against a threshold of 180.
 */
package io.solrizo.video.chat.android.util;

import android.graphics.Color;

public class ColorUtils {

    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        final float deepenFactor = 0.8f;
        // Only the value channel is scaled, so hue and saturation stay the same; a value of 1.0
        // becomes 0.8.
        hsv[2] *= deepenFactor;
        return Color.HSVToColor(hsv);
    }

    public static int adjustHsv(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        final float saturationFactor = 0.8f;
        final float brightnessFactor = 1.2f;
        hsv[1] = hsv[1] * saturationFactor;
        hsv[2] = hsv[2] * brightnessFactor;
        return Color.HSVToColor(hsv);
    }

    public static String colorize(String input, String hexColor) {
        // The color goes in without quotes, so hexColor must be a single token such as #FF0000.
        return "<font color=" + hexColor + ">" + input + "</font>";
    }

    public static int pickContrastColor(final int backgroundColor) {
        boolean lightTheme = ColorUtils.isLightColor(backgroundColor);
        return pickColorFor(lightTheme);
    }

    public static boolean isLightColor(final int backgroundColor) {
        // Example: pure red gives 255*77>>8 = 76, which is not above 180, so it counts as dark and
        // gets white text.
        boolean isLightTone = (ColorUtils.luminance(backgroundColor) > 180);
        return isLightTone;
    }

    public static int pickColorFor(boolean lightTheme) {
        return lightTheme ? Color.DKGRAY : Color.WHITE;
    }

    /**
     * Weighted luminance of an RGB color in the range 0-255.
     */
    public static int luminance(int color) {
        // The weights 77+150+29 add up to 256, so the shift by 8 keeps white at exactly 255.
        return (((color >> 16) & 0xFF) * 77
                + ((color >> 8) & 0xFF) * 150
                + (color & 0xFF) * 29) >> 8;
    }
}
