/*
 * Connects the rate dialog's view fields to the views in its inflated layout, and clears them
 * again. The constructor looks up each required view by id and fails with an error naming the
 * field if the view is absent or of another type. unbind nulls the same four fields. Only one
 * unbind is allowed per binding: target is cleared on the first call, so a second call throws.
 */
package io.solrizo.video.chat.android.ui.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class RatePrivateCallDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks this binding as released.
     */
    private RatePrivateCallDialogFragment target;

    public RatePrivateCallDialogFragment_ViewBinding(RatePrivateCallDialogFragment target, View source) {
        this.target = target;

        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating, "field 'ratingBar'", RatingBar.class);
        target.contentInput = Utils.findRequiredViewAsType(source, R.id.content_input, "field 'contentInput'", EditText.class);
        target.counterText = Utils.findRequiredViewAsType(source, R.id.content_counter, "field 'counterText'", TextView.class);
        target.anonymousCheckBox = Utils.findRequiredViewAsType(source, R.id.anonymous_check, "field 'anonymousCheckBox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        RatePrivateCallDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ratingBar = null;
        target.contentInput = null;
        target.counterText = null;
        target.anonymousCheckBox = null;
    }
}
