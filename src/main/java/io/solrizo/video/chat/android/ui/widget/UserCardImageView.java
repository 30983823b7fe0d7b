/*
 * Square image view that darkens its image when the user status counts as in a call. It lays a
 * translucent black overlay over the image and draws a white video-camera icon in the center.
 * onMeasure forces the height to the measured width and centers the icon's bounds, and onDraw adds
 * the overlay and icon after the normal image drawing.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.category.UserStatus;

public class UserCardImageView extends ImageView {

    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable logo;
    private int userStatus;

    public UserCardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayPaint.setColor(Color.BLACK);
        // Alpha 96 of 255, about 38% black.
        overlayPaint.setAlpha(96);

        logo = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_videocam_white_48dp, context.getTheme());
    }

    public void setUserStatus(int userStatus) {
        // Takes effect at the next draw; this setter does not request one.
        this.userStatus = userStatus;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final Drawable drawable = getDrawable();
        if (drawable == null || getHeight() == 0 || getWidth() == 0) {
            return; // so we don't do anything when we're not set up
        }

        if (UserStatus.isInCall(userStatus)) {
            // The overlay covers the drawable's bounds, not the whole view.
            canvas.drawRect(drawable.getBounds(), overlayPaint);
            logo.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Make it square
        final int smallEdge = getMeasuredWidth();
        // Both sides take the measured width, so 300 x 420 becomes 300 x 300.
        setMeasuredDimension(smallEdge, smallEdge);

        int halfSpace = logo.getIntrinsicWidth()/2;
        int center = smallEdge/2;

        // A 300 px view with a 144 px wide icon gives halfSpace 72 and center 150, so the icon
        // spans 78 to 222 both ways; its height is taken to equal its width.
        logo.setBounds(center-halfSpace, center-halfSpace, center+halfSpace, center+halfSpace);
    }
}
