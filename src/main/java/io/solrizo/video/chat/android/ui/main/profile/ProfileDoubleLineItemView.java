/*
 * Extends the single-line profile row with a second line. That line shows either an update status
 * or the item's own secondary text. bind first applies the base row, then fills the second line
 * from the item's state.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.solrizo.video.chat.android.R;

public class ProfileDoubleLineItemView extends ProfileSingleLineItemView {
    @BindView(R.id.profile_item_secondary_text)
    TextView secondaryTextView;

    public ProfileDoubleLineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void bind(DoubleItem item) {
        super.bind(item);
        if (item.state == Item.ItemState.UPDATING) {
            // The ellipsis drawable must be an AnimationDrawable, or the cast throws. It is
            // started after being attached to the text view.
            AnimationDrawable offlineImage = (AnimationDrawable) getResources().getDrawable(R.drawable.dancing_ellipsis);
            secondaryTextView.setText(R.string.profile_update_in_progress);
            secondaryTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, offlineImage, null);
            offlineImage.start();
        } else {
            // Any earlier ellipsis is removed before the other states are shown.
            secondaryTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (item.state == Item.ItemState.DONE) {
                secondaryTextView.setText(R.string.profile_updated);
            } else if (item.state == Item.ItemState.ERROR) {
                secondaryTextView.setText(R.string.profile_update_error);
            } else if (!TextUtils.isEmpty(item.text2)) {
                secondaryTextView.setText(item.text2);
            }
        }
    }

    /**
     * A row item with a second text. defaultText stays fixed, while text2 starts equal to it and
     * may be changed later.
     */
    public static class DoubleItem extends Item {
        public final String defaultText;
        public String text2;

        public DoubleItem(int iconResource, String text, String defaultText) {
            // Rows made with this constructor are not disabled.
            this(iconResource, text, defaultText, false);
        }

        public DoubleItem(int iconResource, String text, String defaultText, boolean disabled) {
            super(iconResource, text, disabled);
            this.defaultText = defaultText;
            this.text2 = defaultText;
        }
    }
}
