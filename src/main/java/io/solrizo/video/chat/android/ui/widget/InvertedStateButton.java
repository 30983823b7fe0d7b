/*
 * Fills StateButton's styling hooks from the theme's accent colour. applyStyles stores that colour
 * as baseColor, builds the ButtonStyler, styles the background and statusText, then tints the icon
 * and applies the progress drawable. getTextColor reads the styler and both getters read
 * baseColor, so they rely on applyStyles having run first.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import io.solrizo.video.chat.android.R;

public class InvertedStateButton extends StateButton {
    public InvertedStateButton(Context context, AttributeSet attributeSet) {
        // Delegates with a default style attribute of 0.
        this(context, attributeSet, 0);
    }

    public InvertedStateButton(Context context, AttributeSet attributeSet, int num) {
        super(context, attributeSet, num);
    }

    @Override
    void applyStyles(Context context2) {
        this.baseColor = ThemeColors.getAccentColor(getResources(), context2.getTheme());
        this.styler = new ButtonStyler(getResources());
        this.styler.applyOutlinedBackground(this, this.baseColor);
        this.styler.applyStatefulTextColors(this.statusText, this.baseColor);
        tintIcon();
        applyProgressDrawable();
    }

    @Override
    int getTextColor() {
        return this.styler.getBaseColor(this.baseColor);
    }

    @Override
    Drawable getProgressDrawable() {
        // A light base colour gets progress_light, and any other colour gets progress_dark.
        return ThemeColors.isLightColor(this.baseColor) ? getResources().getDrawable(R.drawable.progress_light) : getResources().getDrawable(R.drawable.progress_dark);
    }
}
