/*
 * Draws a section title for the settings list as bold, 14sp text in the primary color, centered
 * vertically and indented from the left. Its height is fixed to a dimension resource.
 */
package io.solrizo.video.chat.android.ui.main.more.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import io.solrizo.video.chat.android.R;

public class SettingsHeaderView extends TextView {

    public SettingsHeaderView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTypeface(getTypeface(), Typeface.BOLD);
        setTextColor(ResourcesCompat.getColor(getResources(), R.color.primary, context.getTheme()));
        setGravity(Gravity.CENTER_VERTICAL);
        // The 16dp left padding is converted to pixels. At a density of 2.0, for example, it
        // becomes 32px.
        setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()), 0, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced with an EXACTLY spec of profile_header_height, so
        // every header is that tall. The width is still measured normally.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.profile_header_height), MeasureSpec.EXACTLY));
    }

}
