/*
 * Draws a drawable with a spinning progress arc over it, advancing its own animation through
 * updateAnimation at the end of each onDraw. setProgress sets a target that is eased toward over
 * 300 ms while the arc turns once every 3 s. A previous drawable can cross-fade into the current
 * one over 200 ms. The Paint and interpolator are static and shared by all instances, so colour
 * and alpha are set again on every draw.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.util.DisplayUtils;

public class RadialProgressView extends View {

    private long lastUpdateTime = 0;
    private float rotation = 0;

    private float targetProgress = 0;
    private float startProgress = 0;
    private long progressElapsed = 0;
    private float progress = 0;

    /**
     * Static and created by the first constructor only, then reused by every later instance.
     */
    private static DecelerateInterpolator interpolator;
    private static Paint paint;
    private RectF bounds = new RectF();
    private RectF arcBounds = new RectF();

    private boolean animating;
    private Drawable currentDrawable;
    private Drawable previousDrawable;

    private float fadeAlpha = 1.0f;

    private boolean hideCurrentDrawable;
    private boolean fadingOut;

    private int progressColor = Color.WHITE;

    /**
     * Two density-independent pixels converted to screen pixels.
     */
    private final float strokeWidth = DisplayUtils.dpToPx((float) 2.0);

    public RadialProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (interpolator == null) {
            interpolator = new DecelerateInterpolator();
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(strokeWidth);
        }

        animating = true;
        // Seeds the clock so the first frame's dt counts from construction.
        lastUpdateTime = System.currentTimeMillis();
        currentDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.circle_48dp, context.getTheme());
        previousDrawable = null;
        fadingOut = false;
    }

    private void updateAnimation(boolean animated) {
        long newTime = System.currentTimeMillis();
        // dt is wall-clock milliseconds since the previous frame; a long gap makes progressElapsed
        // pass 300 at once, so progress snaps to its target.
        long dt = newTime - lastUpdateTime;
        lastUpdateTime = newTime;

        if (animated) {
            if (progress != 1.0f) {
                // 360 degrees per 3000 ms: a 16 ms frame adds 1.92 degrees.
                rotation += (360L * dt) / 3000.0f;
                float diff = targetProgress - startProgress;
                // Only a rising target is eased; when diff is zero or negative, progress is left
                // as it is here.
                if (diff > 0) {
                    progressElapsed += dt;
                    if (progressElapsed >= 300) {
                        progress = targetProgress;
                        startProgress = targetProgress;
                        progressElapsed = 0;
                    } else {
                        // Example: start 0.2, target 0.6, elapsed 150 ms gives t = 0.5,
                        // decelerated to 1-(1-0.5)^2 = 0.75, so progress = 0.2 + 0.4*0.75 = 0.5.
                        progress = startProgress + diff * interpolator.getInterpolation(progressElapsed / 300.0f);
                    }
                }
                invalidate();
            }

            // The previous drawable fades out only once the arc is full, going from alpha 1 to 0
            // over 200 ms.
            if (progress >= 1.0f && previousDrawable != null) {
                fadeAlpha -= dt / 200.0f;
                if (fadeAlpha <= 0) {
                    fadeAlpha = 0f;
                    previousDrawable = null;
                }
                invalidate();
            }
        } else {
            // Without the arc, the fade runs regardless of progress.
            if (previousDrawable != null) {
                fadeAlpha -= dt / 200.0f;
                if (fadeAlpha <= 0) {
                    fadeAlpha = 0f;
                    previousDrawable = null;
                }
                invalidate();
            }
        }
    }

    public void setProgressColor(int value) {
        progressColor = value;
    }

    public void setHideCurrentDrawable(boolean value) {
        hideCurrentDrawable = value;
    }

    /**
     * Without animation the value is shown at once; with animation, easing restarts from the
     * currently displayed progress.
     */
    public void setProgress(float value, boolean animated) {
        if (!animated) {
            progress = value;
            startProgress = value;
        } else {
            startProgress = progress;
        }
        targetProgress = value;
        progressElapsed = 0;
        invalidate();
    }

    @Override
    public float getAlpha() {
        // Reports the fade level while any drawable exists, and 0 when both are null.
        return previousDrawable != null || currentDrawable != null ? fadeAlpha : 0.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (previousDrawable != null) {
            previousDrawable.setAlpha((int) (fadeAlpha * 255));
            previousDrawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            previousDrawable.draw(canvas);
        }

        if (!hideCurrentDrawable) {
            if (currentDrawable != null) {
                if (previousDrawable != null) {
                    // Cross-fade: the current drawable's alpha is the complement of the previous
                    // one's, so together they sum to full opacity.
                    currentDrawable.setAlpha((int) ((1.0f - fadeAlpha) * 255));
                } else {
                    currentDrawable.setAlpha(255);
                }
                currentDrawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
                currentDrawable.draw(canvas);
            }
        }

        if (animating || fadingOut) {
            paint.setColor(progressColor);
            if (fadingOut) {
                paint.setAlpha((int) (fadeAlpha * 255));
            } else {
                paint.setAlpha(255);
            }
            // The arc starts at the top (-90 degrees) shifted by rotation, and its sweep is at
            // least 4 degrees, so zero progress still shows a dot.
            canvas.drawArc(arcBounds, rotation + -90, Math.max(4, 360 * progress), false, paint);
            // Runs after drawing, and its invalidate calls schedule the next frame, which keeps
            // the loop going.
            updateAnimation(true);
        } else {
            updateAnimation(false);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        float d = strokeWidth * 0.5f;
        // Insets the arc by half the stroke so the stroke's outer edge stays inside the view.
        arcBounds.set(d, d, w - d, h - d);
    }
}
