/*
 * Adds the second-line field on top of the base row's binding. The parent constructor binds its
 * own fields first. unbind clears this field before passing on to the parent, and throws if called
 * twice.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class ProfileDoubleLineItemView_ViewBinding extends ProfileSingleLineItemView_ViewBinding {
    private ProfileDoubleLineItemView target;

    public ProfileDoubleLineItemView_ViewBinding(ProfileDoubleLineItemView target, View source) {
        super(target, source);

        this.target = target;

        target.secondaryTextView = Utils.findRequiredViewAsType(source, R.id.profile_item_secondary_text, "field 'secondaryTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        ProfileDoubleLineItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.secondaryTextView = null;

        super.unbind();
    }
}
