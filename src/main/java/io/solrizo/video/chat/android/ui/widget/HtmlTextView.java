/*
 * TextView that treats every string it is given as HTML markup and displays the styled result.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {
    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every setText overload routes here, so plain strings are parsed by Html.fromHtml before
        // display.
        super.setText(Html.fromHtml(text.toString()), type);
    }
}
