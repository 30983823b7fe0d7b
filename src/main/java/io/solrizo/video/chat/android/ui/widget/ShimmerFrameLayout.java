/*
 * While the animator runs, dispatchDraw draws the children into an offscreen layer and then
 * multiplies that layer by a horizontal alpha gradient, so the children appear dimmed except under
 * a band that moves across them. startShimmer starts an endless 0-to-1 animator whose value goes
 * into progress and triggers a redraw, and stopShimmer or detaching cancels it. The gradient
 * shader is built in onSizeChanged and only shifted on each frame.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Dims its children and sweeps a bright band across them from left to right while running.
 */
public class ShimmerFrameLayout extends FrameLayout {

    private static final int DURATION_MS = 1500;

    /**
     * DST_IN keeps the children's pixels and scales their alpha by the mask's alpha, so only the
     * alpha of the mask colors matters.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix maskMatrix = new Matrix();
    private ValueAnimator animator;
    private float progress;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void startShimmer() {
        // A second start while running is ignored, so at most one animator exists.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopShimmer() {
        if (animator != null) {
            animator.cancel();
            animator = null;
            // Redraws once without the mask so that the children return to full brightness.
            invalidate();
        }
    }

    public void start() {
        startShimmer();
    }

    public void stop() {
        stopShimmer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the endless animator so that it does not keep running for a view that is gone.
        stopShimmer();
        super.onDetachedFromWindow();
    }

    /**
     * The band is half the width: 40% alpha outside it, full alpha at its middle.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An alpha of 0x66 is about 40 percent. The three colors are evenly spaced, so the
        // brightest point lies a quarter of the width from the gradient start, and CLAMP keeps 40
        // percent beyond both ends. The max of 1 keeps the gradient length above zero for widths
        // of 0 and 1.
        maskPaint.setShader(new LinearGradient(0, 0, Math.max(1, w / 2f), 0,
                new int[]{0x66000000, 0xFF000000, 0x66000000}, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without an animator or a size, the children draw plainly; a non-zero size also means
        // onSizeChanged has already set the shader read below.
        if (animator == null || getWidth() == 0 || getHeight() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The layer confines DST_IN to the children; without it the mask would also cut into
        // whatever was drawn beneath this view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        float band = getWidth() / 2f;
        // The shift runs from minus band to the full width, so the band starts fully off the left
        // edge and ends fully off the right. For example, width 400 at progress 0.5 gives 100, so
        // the band spans 100 to 300 with its peak at 200.
        maskMatrix.setTranslate(-band + (getWidth() + band) * progress, 0);
        maskPaint.getShader().setLocalMatrix(maskMatrix);
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        canvas.restoreToCount(layer);
    }
}
