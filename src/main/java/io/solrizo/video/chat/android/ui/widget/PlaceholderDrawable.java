/*
 * Fills the largest circle that fits its bounds with the accent color and centers the camera icon
 * on it at the icon's intrinsic size. Bounds are read on every draw, so the drawable adapts to
 * whatever size it is given, and alpha and color filter go to both the circle paint and the icon.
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

/**
 * The empty profile picture: a camera icon on an accent circle, asking for a photo.
 */
public class PlaceholderDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable icon;

    public PlaceholderDrawable(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.primaryAccent));
        // mutate gives this instance its own icon state, so setAlpha and setColorFilter here do
        // not change the same icon shown elsewhere.
        icon = ContextCompat.getDrawable(context, R.drawable.ic_photo_camera_white_36dp).mutate();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                Math.min(bounds.width(), bounds.height()) / 2f, paint);
        // The icon is never scaled: with 100 by 100 bounds and a 96 pixel icon, halfWidth is 48
        // and the icon spans 2 to 98.
        int halfWidth = icon.getIntrinsicWidth() / 2;
        int halfHeight = icon.getIntrinsicHeight() / 2;
        icon.setBounds(bounds.centerX() - halfWidth, bounds.centerY() - halfHeight,
                bounds.centerX() + halfWidth, bounds.centerY() + halfHeight);
        icon.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        icon.setAlpha(alpha);
        // Triggers a redraw so that the new alpha shows.
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        icon.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, because everything outside the circle stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
