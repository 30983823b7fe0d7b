/*
 * Turns one base color into state-aware button backgrounds and text colors. Each background is a
 * StateListDrawable of rounded GradientDrawables with 5 dp corners, either filled or outlined with
 * a 2 dp stroke, and text colors become ColorStateLists. Pressed and disabled variants come from
 * getPressedTint and getDisabledTint. These blend the base color with black when ThemeColors calls
 * it light and with white otherwise, at 0.2 and 0.6. StateListDrawable and ColorStateList pick the
 * first entry whose states match, so each method adds its specific states before the wild card.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import io.solrizo.video.chat.android.R;

class ButtonStyler
{
    private final Resources resources;
    /**
     * Both entries require state_enabled, so a disabled view never shows the pressed or focused
     * look.
     */
    private static int[][] enabledStateSets = {
            new int[]{ android.R.attr.state_focused, android.R.attr.state_enabled },
            new int[]{ android.R.attr.state_pressed, android.R.attr.state_enabled }
    };

    public ButtonStyler(Resources resources)
    {
        this.resources = resources;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void applyFilledBackground(final View view, final int baseColor)
    {
        final StateListDrawable bg = new StateListDrawable();
        // Converts 5 dp to pixels for this display, e.g. 15 px at density 3.
        final float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
        final GradientDrawable selectedShape = new GradientDrawable();
        selectedShape.setCornerRadius(radius);
        // Pressed and focused states share this one shape.
        selectedShape.setColor(getPressedTint(baseColor));

        for (int[] set : enabledStateSets)
        {
            bg.addState(set, selectedShape);
        }
        final GradientDrawable unselectedShape = new GradientDrawable();
        unselectedShape.setColor(baseColor);
        unselectedShape.setCornerRadius(radius);
        // The wild card matches every state, disabled included, so a filled button has no separate
        // disabled look.
        bg.addState(StateSet.WILD_CARD, unselectedShape);
        // setBackground exists from API 16; older versions fall back to setBackgroundDrawable, and
        // TargetApi keeps lint from flagging the newer call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            view.setBackground(bg);
        }
        else
        {
            view.setBackgroundDrawable(bg);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void applyOutlinedBackground(final View view, final int baseColor)
    {
        final StateListDrawable bg = new StateListDrawable();
        final float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
        final float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics());
        final GradientDrawable selectedShape = new GradientDrawable();
        selectedShape.setCornerRadius(radius);
        // Outlined shapes get only a stroke; no fill color is set.
        selectedShape.setStroke((int) strokeWidth, getPressedTint(baseColor));

        for (int[] set : enabledStateSets)
        {
            bg.addState(set, selectedShape);
        }

        final GradientDrawable disabledShape = new GradientDrawable();
        disabledShape.setCornerRadius(radius);
        disabledShape.setStroke((int) strokeWidth, getDisabledTint(baseColor));
        // A negative attribute matches when that state is absent, so this entry applies to
        // disabled views. It sits after the enabled-only entries and before the wild card.
        bg.addState(new int[] { -android.R.attr.state_enabled }, disabledShape);

        final GradientDrawable unselectedShape = new GradientDrawable();
        unselectedShape.setCornerRadius(radius);
        unselectedShape.setStroke((int) strokeWidth, baseColor);
        bg.addState(StateSet.WILD_CARD, unselectedShape);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            view.setBackground(bg);
        }
        else
        {
            view.setBackgroundDrawable(bg);
        }
    }

    private int getPressedTint(int baseColor)
    {
        if (ThemeColors.isLightColor(baseColor))
        {
            return ThemeColors.blendColors(0.2, Color.BLACK, baseColor);
        }
        return ThemeColors.blendColors(0.2, Color.WHITE, baseColor);
    }

    private int getDisabledTint(int baseColor)
    {
        if (ThemeColors.isLightColor(baseColor))
        {
            return ThemeColors.blendColors(0.6, Color.BLACK, baseColor);
        }
        return ThemeColors.blendColors(0.6, Color.WHITE, baseColor);
    }

    void applyTextColors(TextView view, int baseColor)
    {
        int textColor = getTextColor(baseColor);
        // The disabled text color is derived from the text color, not from the base color.
        int disabledColor = getDisabledTint(textColor);
        int[][] states =
                {
                        { -android.R.attr.state_enabled },
                        StateSet.WILD_CARD
                };

        int[] colors = { disabledColor, textColor };
        view.setTextColor(new ColorStateList(states, colors));
    }

    void applyStatefulTextColors(TextView view, int baseColor)
    {
        final int focusedColor = getPressedTint(baseColor);
        final int disabledColor = getDisabledTint(baseColor);
        // Order matters: pressed, then focused, then disabled, with the base color as the fallback
        // for everything else.
        final int[][] states =
                {
                        { android.R.attr.state_pressed, android.R.attr.state_enabled },
                        { android.R.attr.state_focused, android.R.attr.state_enabled },
                        { -android.R.attr.state_enabled },
                        StateSet.WILD_CARD
                };
        final int[] colors = { focusedColor, focusedColor, disabledColor, baseColor };
        view.setTextColor(new ColorStateList(states, colors));
    }

    @SuppressWarnings("deprecation")
    int getTextColor(int baseColor)
    {
        // A light base color gets the dark text resource and a dark one gets the light resource,
        // for contrast.
        return ThemeColors.isLightColor(baseColor) ? resources.getColor(R.color.dgts__text_dark) : resources.getColor(R.color.dgts__text_light);
    }

    int getBaseColor(int baseColor)
    {
        return baseColor;
    }

}
