/*
 * Draws a divider drawable, taken from the theme's listDivider attribute, between the items of a
 * RecyclerView laid out in a single line. getItemOffsets reserves a gap after each item, below it
 * when vertical and to its right when horizontal. onDraw then paints the divider into that gap,
 * choosing drawVertical or drawHorizontal by orientation. Vertical dividers can be inset by
 * paddingStart, either from the left or pushed past the right edge.
 */
package io.solrizo.video.chat.android.ui.widget.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * A one-entry attribute list, so the drawable is read from index 0 of the TypedArray.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private final Drawable divider;
    private int orientation;
    private float paddingStart;
    private final boolean paddingAtEnd;

    public DividerDecoration(Context context, int orientation, float paddingStart, boolean paddingAtEnd) {
        this.paddingAtEnd = paddingAtEnd;
        // The TypedArray is recycled once the drawable is read. The setters run afterwards, so
        // their checks also apply to the constructor arguments.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
        setPaddingStart(paddingStart);
    }

    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants pass. That lets onDraw and getItemOffsets
        // treat every non-vertical value as horizontal.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    public void setPaddingStart(float paddingStart) {
        // Zero is accepted, and a negative inset throws.
        if (paddingStart < 0) {
            throw new IllegalArgumentException("paddingStart < 0");
        }
        this.paddingStart = paddingStart;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        // The padding is applied on the left, or added beyond the right edge when paddingAtEnd is set.
        final int left = (int) (parent.getPaddingLeft() + (paddingAtEnd ? 0 : paddingStart));
        // Example: with a 400 px wide parent, no padding and paddingStart 16, the span is 0..416
        // with paddingAtEnd and 16..400 without it. The int cast truncates the float sum.
        final int right = (int) (parent.getWidth() - parent.getPaddingRight() + (paddingAtEnd ? paddingStart : 0));

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just below the child's bottom margin and follows its Y
            // translation, so it moves with animated items. Its height matches the gap reserved in
            // getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawVertical along the X axis: it starts after the child's right margin plus
            // its X translation and spans the padded height.
            final int left = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
            final int right = left + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the gap, the last one included.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
