/*
 * Adds the call icon to the text-bubble bindings: it binds the icon after the base fields and
 * clears it on unbind before the base fields are cleared.
 */
package io.solrizo.video.chat.android.ui.main.chat.message;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class MessageCallView_ViewBinding extends BaseMessageTextView_ViewBinding {
    private MessageCallView target;

    public MessageCallView_ViewBinding(MessageCallView target, View source) {
        super(target, source);

        this.target = target;

        target.messageCall = Utils.findRequiredViewAsType(source, R.id.message_call, "field 'messageCall'", ImageView.class);
    }

    @Override
    public void unbind() {
        MessageCallView target = this.target;
        // Unbinding twice throws here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.messageCall = null;

        super.unbind();
    }
}
