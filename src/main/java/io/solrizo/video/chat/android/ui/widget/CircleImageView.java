/*
 * Clips drawing to a centered circle and, from Lollipop on, gives the view a matching oval outline
 * so that elevation shadows follow it. The clip path is rebuilt in onSizeChanged and applied in
 * onDraw, while the outline provider works out the same circle from the view size each time it is
 * asked.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An ImageView that shows its image inside the largest circle that fits; its shadow is round too.
 */
public class CircleImageView extends ImageView {

    /**
     * Rebuilt on every size change, and empty until the first one.
     */
    private final Path circle = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Uses the shorter side and centers that square, so a 200 by 100 view gives
                    // the oval from 50,0 to 150,100.
                    int size = Math.min(view.getWidth(), view.getHeight());
                    int left = (view.getWidth() - size) / 2;
                    int top = (view.getHeight() - size) / 2;
                    outline.setOval(left, top, left + size, top + size);
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circle.reset();
        // Same circle as the outline: centered in the view, with a radius of half the shorter
        // side.
        circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    /**
     * Subclasses that draw after super.onDraw draw outside the circle.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // save and restoreToCount keep the clip from leaking into whatever the canvas draws after
        // this view.
        int saved = canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
