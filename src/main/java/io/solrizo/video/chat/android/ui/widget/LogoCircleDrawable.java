/*
 * Paints a filled circle in the given color with the white logo drawable on top, inset by 8 dp;
 * the intrinsic size is the constructor's dp size converted to pixels.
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

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.util.DisplayUtils;

public class LogoCircleDrawable extends Drawable {
    private final int size;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Drawable logo;

    public LogoCircleDrawable(Context context, int sizeDp, int color) {
        paint.setColor(color);
        logo = ContextCompat.getDrawable(context, R.drawable.logo_white);
        // Stored in pixels, so callers pass dp; both intrinsic width and height return this same
        // value.
        size = DisplayUtils.dpToPx(sizeDp);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int centerX = bounds.centerX();
        // Recomputed on every draw; if 8 dp converts to 16 px, bounds from 0 to 96 px put the logo
        // from 16 to 80 px on each axis.
        int logoInset = DisplayUtils.dpToPx(8.0F);
        // The horizontal center serves as both coordinates and radius; for bounds from 0 to 96 px
        // the circle is centered at 48,48 with radius 48, filling the square.
        canvas.drawCircle(centerX, centerX, centerX, paint);
        logo.setBounds(logoInset, logoInset, bounds.right - logoInset, bounds.bottom - logoInset);
        logo.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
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
