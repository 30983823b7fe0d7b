/*
 * Draws the theme's list divider under each attached text or switch setting row and reserves room
 * for it. The constructor reads the divider drawable once. onDraw and getItemOffsets then both use
 * its intrinsic height, so the space reserved and the divider drawn are the same size. Header rows
 * and divider widgets are skipped, because only SettingSwitchItemView and SettingTextItemView
 * children qualify.
 */
package io.solrizo.video.chat.android.ui.main.more.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the list divider below each setting item view
 */
public class SettingsItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] DIVIDER_ATTRS = new int[] {android.R.attr.listDivider};

    private final Drawable divider;

    public SettingsItemDecoration(Context context) {
        super();

        // This resolves android:listDivider from the context's theme. The TypedArray is recycled
        // right after the drawable is read, because it is a shared resource.
        final TypedArray arr = context.obtainStyledAttributes(DIVIDER_ATTRS);
        divider = arr.getDrawable(0);
        arr.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the RecyclerView's inner width, between its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; index++) {
            final View child = parent.getChildAt(index);

            if (child instanceof SettingSwitchItemView || child instanceof SettingTextItemView) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The position includes the bottom margin and the rounded vertical translation, so
                // the divider follows a row while it animates. For example, a bottom of 200, a
                // margin of 0 and a translation of 10.4 give a top of 210, and the bottom is 210
                // plus the divider's height.
                final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
                final int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The loop looks at all attached children rather than the view argument. If at least one
        // of them is a text or switch row, the bottom offset is set to the divider height;
        // otherwise outRect is left as passed in.
        final int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; index++) {
            final View child = parent.getChildAt(index);
            if (child instanceof SettingSwitchItemView || child instanceof SettingTextItemView) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            }
        }
    }

}
