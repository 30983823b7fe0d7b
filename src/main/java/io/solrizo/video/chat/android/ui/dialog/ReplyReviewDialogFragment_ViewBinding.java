/*
 * Wires the reply dialog's three view fields to their views in the inflated layout and clears them
 * on unbind. Each lookup is required, so a missing view or one of the wrong type fails with an
 * error naming the field. The first unbind clears target, so any later call throws.
 */
package io.solrizo.video.chat.android.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.ui.main.profile.CallReviewItemView;

public class ReplyReviewDialogFragment_ViewBinding implements Unbinder {
    private ReplyReviewDialogFragment target;

    public ReplyReviewDialogFragment_ViewBinding(ReplyReviewDialogFragment target, View source) {
        this.target = target;

        target.reviewItemView = Utils.findRequiredViewAsType(source, R.id.review_item_view, "field 'reviewItemView'", CallReviewItemView.class);
        target.contentInput = Utils.findRequiredViewAsType(source, R.id.content_input, "field 'contentInput'", EditText.class);
        target.counterText = Utils.findRequiredViewAsType(source, R.id.content_counter, "field 'counterText'", TextView.class);
    }

    @Override
    public void unbind() {
        ReplyReviewDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.reviewItemView = null;
        target.contentInput = null;
        target.counterText = null;
    }
}
