/*
 * Adds a TextInputLayout field, holder, to ExchangeItemView, filled from R.id.input_holder by
 * ExchangeTextInputView_ViewBinding.
 */
package io.solrizo.video.chat.android.ui.exchange;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

import butterknife.BindView;

import io.solrizo.video.chat.android.R;

public class ExchangeTextInputView extends ExchangeItemView {

    /**
     * The only constructor is the two-argument form that layout inflation calls.
     */
    public ExchangeTextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @BindView(R.id.input_holder)
    TextInputLayout holder;

}
