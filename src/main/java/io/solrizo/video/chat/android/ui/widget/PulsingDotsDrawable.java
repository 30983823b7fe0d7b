/*
 * Animates three white dots, each scaled between 70% and 100% of a 3 dp radius by a sine pulse
 * staggered by 200 ms, and keeps redrawing by invalidating itself at the end of each draw.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import io.solrizo.video.chat.android.util.DisplayUtils;

public class PulsingDotsDrawable extends Drawable {
    private Paint paint;
    private int dotSize = DisplayUtils.dpToPx(6.0F);

    public PulsingDotsDrawable() {
        this.paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public int getIntrinsicWidth() {
        return DisplayUtils.dpToPx(24.0F);
    }

    @Override
    public int getIntrinsicHeight() {
        return dotSize;
    }

    private float pulseAlpha(int offset) {
        // The offset shifts the phase within the 1400 ms cycle, giving a value from 0 to 1399; the
        // first dot, with 400, runs 400 ms ahead of the third.
        long elapsed = (System.currentTimeMillis() + offset) % 1400;

        // only pulse during the first 600 ms of each 1400 ms cycle
        if (elapsed > 600) {
            return 0f;
        }

        // At 300 ms the sine argument is pi/2, giving the peak 1; at 0 and 600 ms it is 0.
        return (float) Math.abs(Math.sin(Math.PI * (elapsed / 600f)));
    }

    @Override
    public void draw(Canvas canvas) {
        // Maps the pulse into 0.7 to 1.0, so a resting dot keeps a 2.1 dp radius and a peaking dot
        // reaches the full 3 dp.
        float alpha1 = 0.3f * pulseAlpha(400) + 0.7f;
        float alpha2 = 0.3f * pulseAlpha(200) + 0.7f;
        float alpha3 = 0.3f * pulseAlpha(0) + 0.7f;

        Rect bounds = getBounds();

        // center vertically
        int top = (getBounds().height() - DisplayUtils.dpToPx(6.0F)) / 2 + bounds.top;

        // Centers at 3, 10 and 17 dp lie 7 dp apart, so the last dot ends at 20 dp, inside the 24
        // dp intrinsic width.
        canvas.drawCircle(DisplayUtils.dpToPx(3.0F), DisplayUtils.dpToPx(3.0F) + top, DisplayUtils.dpToPx(3.0F) * alpha1, paint);
        canvas.drawCircle(DisplayUtils.dpToPx(10.0F), DisplayUtils.dpToPx(3.0F) + top, DisplayUtils.dpToPx(3.0F) * alpha2, paint);
        canvas.drawCircle(DisplayUtils.dpToPx(17.0F), DisplayUtils.dpToPx(3.0F) + top, DisplayUtils.dpToPx(3.0F) * alpha3, paint);

        // continuously invalidate so we always refresh every frame
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
