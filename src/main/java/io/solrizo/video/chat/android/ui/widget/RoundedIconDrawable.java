/*
 * Paints a colored rounded rectangle filling its bounds with an icon drawn over it, inset by half
 * the 3 dp corner radius; intrinsic width and height are the dp size given at construction,
 * converted to pixels. The static factories pair a fixed background color with a white icon
 * resource, so callers only choose the size.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.util.DisplayUtils;

public class RoundedIconDrawable extends Drawable {
    private final int size;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Drawable icon;

    public RoundedIconDrawable(Context context, int sizeDp, int color, int resource) {
        paint.setColor(color);
        icon = ContextCompat.getDrawable(context, resource);
        size = DisplayUtils.dpToPx(sizeDp);
    }

    public static RoundedIconDrawable forHeart(Context context, int sizeDp) {
        // Each factory is a fixed pairing of a fully opaque ARGB color (alpha byte FF) and an
        // icon; forReview and forAddUser share the same background color.
        return new RoundedIconDrawable(context, sizeDp, 0xFFFF5252, R.drawable.ic_heart_white_24dp);
    }

    public static RoundedIconDrawable forCash(Context context, int sizeDp) {
        return new RoundedIconDrawable(context, sizeDp, 0xFF99CC00, R.drawable.ic_cash_white_24dp);
    }

    public static RoundedIconDrawable forReview(Context context, int sizeDp) {
        return new RoundedIconDrawable(context, sizeDp, 0xFF33B5E5, R.drawable.ic_rate_review_white_24dp);
    }

    public static RoundedIconDrawable forMail(Context context, int sizeDp) {
        return new RoundedIconDrawable(context, sizeDp, 0xFFAA66CC, R.drawable.ic_mail_outline_white_24dp);
    }

    public static RoundedIconDrawable forPayment(Context context, int sizeDp) {
        // This factory uses a 36 dp icon resource while the others use 18 or 24 dp ones; setBounds
        // in draw decides the drawn size either way.
        return new RoundedIconDrawable(context, sizeDp, 0xFF607D8B, R.drawable.ic_payment_white_36dp);
    }

    public static RoundedIconDrawable forAddUser(Context context, int sizeDp) {
        return new RoundedIconDrawable(context, sizeDp, 0xFF33B5E5, R.drawable.ic_account_plus_white_24dp);
    }

    public static RoundedIconDrawable forMegaphone(Context context, int sizeDp) {
        return new RoundedIconDrawable(context, sizeDp, 0xFF673AB7, R.drawable.ic_megaphone_white_24dp);
    }

    public static RoundedIconDrawable forTrophy(Context context, int sizeDp) {
        return new RoundedIconDrawable(context, sizeDp, 0xFFFFC107, R.drawable.ic_trophy_white_18dp);
    }

    public static RoundedIconDrawable forBlock(Context context, int sizeDp) {
        return new RoundedIconDrawable(context, sizeDp, 0xFFF44336, R.drawable.ic_block_white_18dp);
    }

    public static RoundedIconDrawable forReport(Context context, int sizeDp) {
        return new RoundedIconDrawable(context, sizeDp, 0xFFEF5350, R.drawable.ic_report_white_24dp);
    }

    public static RoundedIconDrawable forFlame(Context context, int sizeDp) {
        return new RoundedIconDrawable(context, sizeDp, 0xFFEC407A, R.drawable.ic_whatshot_white_18dp);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A new RectF copies the integer bounds on each draw because drawRoundRect takes float
        // coordinates.
        RectF display = new RectF(getBounds());
        int roundSize = DisplayUtils.dpToPx(3.0F);
        // Shifting right by one halves the corner radius, rounding down: if 3 dp is 9 px the icon
        // inset is 4 px.
        int iconPadding = roundSize >> 1;
        // The same radius on both axes gives circular corners.
        canvas.drawRoundRect(display, roundSize, roundSize, paint);
        // For bounds from 0 to 48 px and a 4 px inset, the icon spans 4 to 44 px on each axis.
        icon.setBounds(iconPadding, iconPadding, bounds.right - iconPadding, bounds.bottom - iconPadding);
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
