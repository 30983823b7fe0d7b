/*
 * Circular image view that takes its elevation from the design library's FloatingActionButton
 * attributes, with Widget_Design_FloatingActionButton as the default style. It applies that
 * elevation plus one pixel.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.R;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;

public class ProfileImageView extends CircleImageView {

    public ProfileImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FloatingActionButton, defStyleAttr,
                io.solrizo.video.chat.android.R.style.Widget_Design_FloatingActionButton);
        // index 3 of the FloatingActionButton styleable holds the elevation
        float elevation = a.getDimension(3, 0f);
        // The dimension is already copied into elevation, so the TypedArray can be recycled before
        // use.
        a.recycle();
        // With no elevation attribute the value read is 0, so the view still ends up at elevation
        // 1.
        ViewCompat.setElevation(this, elevation+1);
    }
}
