/*
 * Paints a one-character avatar: a filled circle or square in a background color, with a single
 * centered glyph in a contrasting color. setup chooses the glyph and the colors. draw then renders
 * into the drawable's bounds, and toBitmap renders the same figure into a new square bitmap. All
 * instances share one static Paint and one static Rect, so each render sets the paint's color and
 * text size before using it, and renders are not meant to run on several threads at once. Until
 * setup is called, both colors are 0 and the glyph is the char 0.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import io.solrizo.video.chat.android.util.ColorUtils;

public class AvatarDrawable extends Drawable {

    private final String logTag = AvatarDrawable.class.getSimpleName();

    private int backgroundColor;
    /**
     * One-element buffer, so the glyph can be passed to the char-array overloads of getTextBounds
     * and drawText without building a String.
     */
    private char[] letter = new char[1];
    private int textColor;

    private float scale = 1f;
    private float verticalOffset = 0;
    /**
     * Created by the first constructor call and then reused by every instance.
     */
    private static Paint textPaint;
    private static final Rect textBounds = new Rect();

    static final int[] palette = new int[] {
        0xfff44336, 0xffe91e63,
        0xff9c27b0, 0xff673ab7,
        0xff3f51b5, 0xff2196f3,
        0xff03a9f4, 0xff00bcd4,
        0xff009688, 0xff4caf50,
        0xff8bc34a, 0xffffc107,
        0xffff9800, 0xffff5722,
        0xff795548, 0xff607d8b,
        0xfff7cac9, 0xff92a8d1
    };

    /**
     * Text size as a share of the avatar's side; set to 0.67 on first construction.
     */
    private static float textScale = -1f;
    private boolean circular = false;

    public AvatarDrawable() {
        circular = true;

        if (textScale < 0) {
            textScale = 0.67f;
        }

        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
        }
    }

    public void setup(String displayName, int backgroundColor, boolean circular) {
        // Examples: "ben" gives 'B', "Zoe" stays 'Z', "7up" keeps '7' and "" gives '?'; a null
        // name throws NullPointerException.
        char first = (displayName.isEmpty() ? '?' : displayName.charAt(0));
        if ((first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z')) {
            letter[0] = Character.toUpperCase(first);
        } else {
            letter[0] = first;
            // A non-letter is drawn 5% of the bounds height higher, e.g. 4.8 px up in a 96 px tall
            // avatar.
            verticalOffset = -0.05f;
        }
        this.backgroundColor = backgroundColor;
        this.textColor = ColorUtils.pickContrastColor(backgroundColor);
        this.circular = circular;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Nothing is drawn while hidden or when the bounds have zero area.
        if (!isVisible() || bounds.isEmpty()) {
            return;
        }

        drawAvatar(canvas);
    }

    private void drawAvatar(Canvas canvas) {
        textPaint.setColor(backgroundColor);
        final Rect bounds = getBounds();

        // The circle uses the shorter side, so 120x96 bounds get a radius-48 circle at their
        // center; the integer division rounds odd sizes down.
        final int size = Math.min(bounds.width(), bounds.height());
        if (circular) {
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), size / 2, textPaint);
        } else {
            canvas.drawRect(bounds, textPaint);
        }

        // With scale 1 and textScale 0.67, a 96 px avatar gets a text size of 64.32 px.
        textPaint.setTextSize(scale * textScale * size);
        textPaint.getTextBounds(letter, 0, 1, textBounds);
        textPaint.setColor(textColor);
        // drawText's y is the baseline; putting it half the measured glyph height below the center
        // makes a glyph that sits on the baseline look vertically centered.
        canvas.drawText(letter, 0, 1, bounds.centerX(),
                bounds.centerY() + verticalOffset * bounds.height() + textBounds.height() / 2, textPaint);
    }

    public Bitmap toBitmap(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        textPaint.setColor(backgroundColor);
        final Rect bounds = new Rect(0, 0, size, size);
        if (circular) {
            // Same steps as drawAvatar, but on a fresh size x size ARGB_8888 bitmap with bounds at
            // the origin and a float radius.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), size / 2f, textPaint);
        } else {
            canvas.drawRect(bounds, textPaint);
        }

        textPaint.setTextSize(scale * textScale * size);
        textPaint.getTextBounds(letter, 0, 1, textBounds);
        textPaint.setColor(textColor);
        canvas.drawText(letter, 0, 1, bounds.centerX(),
                bounds.centerY() + verticalOffset * bounds.height() + textBounds.height() / 2, textPaint);
        return bitmap;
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
        // Reported as opaque whatever the shape.
        return PixelFormat.OPAQUE;
    }


}
