/*
 * Fills and clears the five view fields of a CallReviewItemView from its inflated view tree. The
 * constructor looks each view up by id and fails if one is missing or has the wrong type. unbind
 * may run once and nulls those fields.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class CallReviewItemView_ViewBinding implements Unbinder {
    private CallReviewItemView target;

    public CallReviewItemView_ViewBinding(CallReviewItemView target, View source) {
        this.target = target;

        target.profileView = Utils.findRequiredViewAsType(source, R.id.review_item_profile, "field 'profileView'", ImageView.class);
        target.displayNameText = Utils.findRequiredViewAsType(source, R.id.review_item_display_name, "field 'displayNameText'", TextView.class);
        target.durationText = Utils.findRequiredViewAsType(source, R.id.review_item_duration, "field 'durationText'", TextView.class);
        target.contentText = Utils.findRequiredViewAsType(source, R.id.review_item_content, "field 'contentText'", TextView.class);
        target.timestampText = Utils.findRequiredViewAsType(source, R.id.review_item_timestamp, "field 'timestampText'", TextView.class);
    }

    @Override
    public void unbind() {
        CallReviewItemView target = this.target;
        // Clearing target before the fields makes a second unbind throw instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profileView = null;
        target.displayNameText = null;
        target.durationText = null;
        target.contentText = null;
        target.timestampText = null;
    }
}
