/*
 * Draws a circle filled with an HSV-adjusted version of the theme's primary color, then paints a
 * white logo drawable inside it, inset on every side. Its intrinsic size is 100 dp, so a view that
 * wraps it gets a 100 dp square.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.util.ColorUtils;
import io.solrizo.video.chat.android.util.DisplayUtils;

/**
 * Renders a filled circle with a flat logo on top
 */
public class LogoDrawable extends Drawable {

    private final int size;
    private final Context context;
    private final Drawable logo;
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    public LogoDrawable(Context context) {
        this.context = context;
        final int color = ResourcesCompat.getColor(context.getResources(), R.color.primary, context.getTheme());
        circlePaint.setColor(ColorUtils.adjustHsv(color));
        logo = ContextCompat.getDrawable(context, R.drawable.logo_white);
        // Pixel value of 100 dp, e.g. 300 at density 3; used both as the intrinsic size and for
        // the padding.
        size = (int) DisplayUtils.dpToPx(context, 100);
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        // The circle is centered at (centerX, centerX) with that radius, so it fills the bounds
        // only when they start at 0,0 and are square. For example, bounds 0,0,300,300 give a
        // radius-150 circle at 150,150.
        final int radius = bounds.centerX();
        // Padding is a fifth of the intrinsic size, not of the bounds: at density 3 it is 60 px,
        // so in 300 px bounds the logo spans 60 to 240.
        final int padding = size / 5;
        canvas.drawCircle(radius, radius, radius, circlePaint);

        logo.setBounds(padding, padding, bounds.right - padding, bounds.bottom - padding);
        logo.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        // ignored
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // ignored
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
