/*
 * Adds a bound message TextView and a maximum text width to the shared bubble row, so text bubbles
 * can limit how wide their text grows. setStyle passes the colour and padding values to setColors
 * and keeps maxTextWidth, which each subclass applies at the start of bind.
 */
package io.solrizo.video.chat.android.ui.main.chat.message;

import io.solrizo.video.chat.android.R;
import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public abstract class BaseMessageTextView extends BaseMessageView {
    @BindView(R.id.message_text)
    protected TextView messageText;

    /**
     * Read by subclasses as the text's max width on every bind; stays 0 until setStyle runs.
     */
    int maxTextWidth;

    public BaseMessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);
    }

    public void setStyle(int basePadding, int arrowPadding, int horizontalPadding, int verticalPadding, int textColor,
                                    ColorFilter colorFilterIncoming, int maxTextWidth) {
        super.setColors(basePadding, arrowPadding, horizontalPadding, verticalPadding, textColor, colorFilterIncoming);
        this.maxTextWidth = maxTextWidth;
    }
}
