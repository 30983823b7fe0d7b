/*
 * Binds the message TextView into a BaseMessageTextView after the base row views are bound, and on
 * unbind clears it before the base class clears its own fields.
 */
package io.solrizo.video.chat.android.ui.main.chat.message;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class BaseMessageTextView_ViewBinding extends BaseMessageView_ViewBinding {
    private BaseMessageTextView target;

    public BaseMessageTextView_ViewBinding(BaseMessageTextView target, View source) {
        super(target, source);

        this.target = target;

        target.messageText = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'messageText'", TextView.class);
    }

    @Override
    public void unbind() {
        BaseMessageTextView target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.messageText = null;

        super.unbind();
    }
}
