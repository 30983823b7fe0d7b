/*
 * A plain View that shows the grey divider background and always measures to a fixed height taken
 * from a dimension resource, while its width is measured from the width spec the parent gives.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.content.Context;
import android.view.View;

import io.solrizo.video.chat.android.R;

public class DividerView extends View {
    public DividerView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.greydivider);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.shadow_section_height), MeasureSpec.EXACTLY));
    }
}
