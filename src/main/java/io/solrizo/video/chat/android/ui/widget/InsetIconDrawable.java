/*
 * Wraps another drawable and paints it shrunk by a margin of one tenth of a fixed pixel size,
 * reporting that size as both intrinsic width and height so layouts give it a square slot.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class InsetIconDrawable extends Drawable {
    private final Context context;
    private final Drawable icon;
    private final int size;

    public InsetIconDrawable(Context context, int size, Drawable icon) {
        this.context = context;
        this.icon = icon;
        this.size = size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Integer division: a size of 48 gives a 4 px margin on each side, and any size below 10
        // gives 0, so the icon fills the bounds.
        int padding = size / 10;
        icon.setBounds(padding, padding, bounds.right - padding, bounds.bottom - padding);
        icon.draw(canvas);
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
