/*
 * Gives every RecyclerView item the same spacing on all four sides, read once in pixels from the
 * color_swatch_margins dimension. Neighbouring items therefore end up twice that distance apart.
 */
package io.solrizo.video.chat.android.ui.widget.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.solrizo.video.chat.android.R;

public class MarginDecoration extends RecyclerView.ItemDecoration {
    private int margin;

    public MarginDecoration(Context context) {
        margin = context.getResources().getDimensionPixelSize(R.dimen.color_swatch_margins);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
