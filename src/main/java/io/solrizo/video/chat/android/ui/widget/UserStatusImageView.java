/*
 * Circular image view that adds a status dot on the lower-right edge of the circle at 45 degrees.
 * The dot is a disk filled with the color UserStatus gives for the current status, ringed in
 * white. It is drawn only after one of the setImage methods has run, and only when the view has a
 * drawable and a nonzero size.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import io.solrizo.video.chat.android.data.model.category.UserStatus;
import io.solrizo.video.chat.android.util.DisplayUtils;

public class UserStatusImageView extends CircleImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float strokeWidth;
    private float circleRadius;
    private int userStatus;
    /**
     * Set true by any setImage call and never cleared here.
     */
    private boolean hasImage = false;

    public UserStatusImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initSizes();
    }

    private void initSizes() {
        // A 2 dp ring width and a 10 dp dot radius, converted once for this display.
        strokeWidth = DisplayUtils.dpToPx(getContext(), 2);
        circleRadius = DisplayUtils.dpToPx(getContext(), 10);
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getUserStatus() {
        return userStatus;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        hasImage = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        hasImage = true;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        hasImage = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final Drawable drawable = getDrawable();
        if (drawable == null || getHeight() == 0 || getWidth() == 0) {
            return; // so we don't do anything when we're not set up
        }

        if (!hasImage) {
            return;
        }

        // Integer division: a 201 px wide view gives a center of 100.
        final float circleCenter = getWidth() / 2;
        // The point at 45 degrees on a circle of radius circleCenter; for a 200 px view that is
        // 100 + 100 x 0.7071 = 170.7 on both axes.
        final float linePos = circleCenter + circleCenter * (float) Math.cos(Math.PI / 4);
        final float cx = linePos;
        // Raised by half the ring width, so with 2 dp at density 3 the dot's center sits 3 px
        // above the 45 degree point.
        final float cy = linePos - strokeWidth / 2;

        paint.setColor(UserStatus.getStatusColor(userStatus));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, circleRadius, paint);

        // The ring is drawn second so it covers the fill's edge; half its width lies outside the
        // dot's radius.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, circleRadius, paint);
    }

}
