/*
 * Renders one profile row: an icon, a primary text shown either as HTML or as plain text, and an
 * optional detail line, all filled from an Item value object. ButterKnife assigns the child views
 * in onFinishInflate, so bind works only after inflation has finished. Item's constructors set
 * either a detail text or the HTML flag, never both, so an HTML row never shows a detail line.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.solrizo.video.chat.android.R;

public class ProfileSingleLineItemView extends RelativeLayout {

    @BindView(R.id.profile_item_icon)
    ImageView iconView;

    @BindView(R.id.profile_item_primary_text)
    TextView primaryTextView;


    @BindView(R.id.profile_item_detail_text)
    TextView detailTextView;

    public ProfileSingleLineItemView(Context context,
                                     AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The child views exist only once inflation is done, so binding here is what makes the
        // fields non-null before bind is called.
        ButterKnife.bind(this);
    }

    public void bind(Item item) {
        this.iconView.setImageResource(item.iconRes);

        // The flag is true only when set through the constructor that takes a boolean; the
        // detail-text constructor leaves it false.
        if (item.htmlText) {
            this.primaryTextView.setText(Html.fromHtml(item.text));
        } else {
            this.primaryTextView.setText(item.text);
        }

        // The detail text view is optional and may be missing from the layout.
        if (this.detailTextView != null) {
            // A null detail text sets the line to GONE so it takes no space, and a non-null one
            // sets it back to VISIBLE, which matters when the same view is bound again with a
            // different item.
            if (item.detailText != null) {
                this.detailTextView.setText(item.detailText);
                this.detailTextView.setVisibility(VISIBLE);
            } else {
                this.detailTextView.setVisibility(GONE);
            }
        }
    }

    public static class Item {
        public int iconRes;

        public String text;

        public String detailText;

        /**
         * Nothing in this view reads the state, so it has no effect on what bind draws.
         */
        public ItemState state = ItemState.IDLE;

        public boolean htmlText;


        public Item(int icon,
                    String text,
                    String detailText) {
            this.iconRes = icon;
            this.text = text;
            this.detailText = detailText;
        }

        public Item(int icon,
                    String text,
                    boolean htmlText) {
            this.iconRes = icon;
            this.text = text;
            this.htmlText = htmlText;
        }

        /**
         * Passes false, so the text is plain and the detail text stays null, which hides the
         * detail line.
         */
        public Item(int icon,
                    String text) {
            this(icon, text, false);
        }

        public enum ItemState {
            IDLE,
            UPDATING,
            ERROR,
            DONE
        }
    }
}
