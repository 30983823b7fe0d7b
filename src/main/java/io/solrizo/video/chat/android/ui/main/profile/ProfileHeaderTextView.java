/*
 * Header label for profile list rows: bold 14sp text in the primary color, vertically centred with
 * a 16dp left inset and a fixed height.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import io.solrizo.video.chat.android.R;

public class ProfileHeaderTextView extends TextView {
  public ProfileHeaderTextView(Context context) {
    super(context);
    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

    final Typeface typeface = getTypeface();
    setTypeface(typeface, Typeface.BOLD);

    setTextColor(getResources().getColor(R.color.primary));
    setGravity(Gravity.CENTER_VERTICAL);
    // Converts 16dp to pixels for the current screen density; at density 2.0 that is 32 pixels.
    setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
        getResources().getDisplayMetrics()), 0, 0, 0);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ignores the height the parent offers and always measures to exactly profile_header_height,
    // so every header has the same height. The width still follows the parent's spec.
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
        getResources().getDimensionPixelSize(R.dimen.profile_header_height), MeasureSpec.EXACTLY));
  }
}
