package io.solrizo.video.chat.android.ui.exchange;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.solrizo.video.chat.android.R;

/**
 * A row of the exchange form: an icon followed by the input of the subclass.
 */
public class ExchangeItemView extends LinearLayout {

    @BindView(R.id.icon)
    ImageView icon;

    public ExchangeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds through the subclass's ViewBinding, which binds icon first.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }
}
