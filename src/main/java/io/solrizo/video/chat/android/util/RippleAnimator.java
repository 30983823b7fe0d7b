/*
 * Gives every ring layer its own ObjectAnimator that scales X and Y together from 1 to a per-layer
 * target and back in REVERSE mode. Start delays are spread over less than half a duration so the
 * layers move out of step. The two public methods differ only in repeat count and interpolator. No
 * handle to the animators is returned, so only detaching a view cancels its animator.
 */
package io.solrizo.video.chat.android.util;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.List;

/**
 * Pulses the ring layers behind a caller's photo: layer i grows to scale^(i+1) and back, each
 * layer a little later than the one before, so the rings ripple outwards.
 */
public class RippleAnimator {

    /**
     * Pulses repeatCount times; a negative count pulses until the views are detached.
     */
    public static void animate(List<View> layers, float scale, int durationMs, int repeatCount) {
        // Any negative count becomes INFINITE, which only the detach listener below ends.
        run(layers, scale, durationMs, repeatCount < 0 ? ValueAnimator.INFINITE : repeatCount,
                new AccelerateDecelerateInterpolator());
    }

    /**
     * Pulses until the views are detached, easing out by the given decelerate factor.
     */
    public static void start(List<View> layers, float scale, int durationMs, float factor) {
        run(layers, scale, durationMs, ValueAnimator.INFINITE, new DecelerateInterpolator(factor));
    }

    private static void run(List<View> layers, float scale, int durationMs, int repeatCount,
                            TimeInterpolator interpolator) {
        int count = layers.size();
        for (int i = 0; i < count; i++) {
            View layer = layers.get(i);
            // Example: scale 1.2 gives targets 1.2, 1.44 and 1.728 for three layers, so outer
            // layers reach further.
            float target = (float) Math.pow(scale, i + 1);
            final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(layer,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, target),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, target));
            animator.setDuration(durationMs);
            // With 1000 ms and 4 layers, layer i waits 1000·i/8 = 125·i ms: 0, 125, 250 and 375.
            // The long cast keeps the product from overflowing int before the division. An empty
            // list never enters the loop, so count is never 0 here.
            animator.setStartDelay((long) durationMs * i / (count * 2));
            animator.setRepeatCount(repeatCount);
            // REVERSE runs every other repeat back from the target to 1, so a repeat count of 1
            // grows once and shrinks once.
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setInterpolator(interpolator);
            // An endless animator would keep running for a view that is gone.
            layer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // The listener removes itself so it fires once; attaching the view again does
                    // not restart the animation.
                    v.removeOnAttachStateChangeListener(this);
                    animator.cancel();
                }
            });
            animator.start();
        }
    }
}
