/*
 * Draws a row of five star icons from one star drawable, at full opacity for the first rating
 * stars and about 30% alpha for the rest; setRating only stores the count used by the next draw.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.util.DisplayUtils;

public class RatingBarDrawable extends Drawable {
    private final int starWidth;
    private final int starHeight;
    private Drawable star;

    private int rating;

    public RatingBarDrawable(Context activity) {
        // mutate gives this drawable its own state, so the per-star setAlpha calls do not change
        // other users of the same star resource.
        star = ContextCompat.getDrawable(activity, R.drawable.ic_star_yellow_a700_18dp).mutate();

        // Five 14 dp squares side by side make 70 dp, which is the width reported here.
        starWidth = DisplayUtils.dpToPx(70.0F);
        starHeight = DisplayUtils.dpToPx(14.0F);
    }

    @Override
    public void draw(Canvas canvas) {
        for (int i = 0; i < 5; i++) {
            star.setBounds(i * starHeight, 0, (i + 1) * starHeight, starHeight);
            // 77 of 255 is about 30% alpha; a rating of 3 draws stars 0 to 2 bright and 3 to 4
            // dim, a rating of 5 or more draws all bright, and 0 or less draws all dim.
            star.setAlpha(i < rating ? 255 : 77);
            star.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    public void setRating(int count) {
        rating = count;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        star.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public int getIntrinsicWidth() {
        return starWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return starHeight;
    }
}
