/*
 * Adds a Spinner field to ExchangeItemView, filled from R.id.spinner by
 * ExchangeSpinnerView_ViewBinding.
 */
package io.solrizo.video.chat.android.ui.exchange;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import butterknife.BindView;

import io.solrizo.video.chat.android.R;

public class ExchangeSpinnerView extends ExchangeItemView {

    /**
     * The only constructor is the two-argument form that layout inflation calls.
     */
    public ExchangeSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @BindView(R.id.spinner)
    Spinner spinner;

}
