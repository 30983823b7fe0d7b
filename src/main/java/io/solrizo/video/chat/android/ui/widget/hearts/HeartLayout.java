/*
 * Each addHeart call adds a new ImageView at the bottom center and drives it with its own
 * ValueAnimator. The update listener moves the heart up the full height, sways it sideways, grows
 * it in quickly and fades it out, and the end listener removes the view. Many hearts can be in
 * flight at once, and they share only the Random.
 */
package io.solrizo.video.chat.android.ui.widget.hearts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

import io.solrizo.video.chat.android.R;

/**
 * Hearts that rise from the bottom of the layout, swaying and fading out on the way up.
 */
public class HeartLayout extends RelativeLayout {

    private static final int DURATION_MS = 3000;

    private final Random random = new Random();

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sends up one heart in the given color; colors without alpha are made opaque.
     */
    public void addHeart(int color) {
        final ImageView heart = new ImageView(getContext());
        Drawable drawable = DrawableCompat.wrap(
                ContextCompat.getDrawable(getContext(), R.drawable.ic_heart_white_36dp).mutate());
        // The OR sets the alpha byte to FF for every color, so 0x00FF4081 and 0x80FF4081 both
        // become 0xFFFF4081.
        DrawableCompat.setTint(drawable, color | 0xFF000000);
        heart.setImageDrawable(drawable);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);

        // Each heart gets its own sway width, direction and speed.
        final float sway = (random.nextFloat() - 0.5f) * getWidth() * 0.6f;
        // A phase of up to half a turn starts hearts at different points of their sine wave.
        final float phase = random.nextFloat() * (float) Math.PI;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // Each heart takes between 3000 and 3999 ms.
        animator.setDuration(DURATION_MS + random.nextInt(1000));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float t = animation.getAnimatedFraction();
            // The rise ends with the heart's top at the layout's top edge, using both sizes as
            // they are on each frame.
            heart.setTranslationY(-t * (getHeight() - heart.getHeight()));
            // The sideways swing grows from 0 at the start to sway at the end and makes one full
            // sine cycle on the way up.
            heart.setTranslationX(sway * t * (float) Math.sin(phase + t * 2 * Math.PI));
            // The heart grows from 20 percent to full size over the first tenth of the trip, so t
            // = 0.05 gives 0.6.
            float scale = Math.min(1f, 0.2f + t * 8f);
            heart.setScaleX(scale);
            heart.setScaleY(scale);
            heart.setAlpha(1f - t);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal is posted, so it runs after the animator's end callback has returned
                // rather than inside it.
                post(() -> removeView(heart));
            }
        });
        animator.start();
    }
}
