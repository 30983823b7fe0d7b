/*
 * Looks up the five base views of a message row by id, assigns them to the target's fields, and
 * clears them on unbind. Each required lookup throws, naming the field, if the view is missing or
 * has the wrong type. Every subclass layout therefore needs all these ids. Subclass bindings call
 * this constructor first and this unbind last.
 */
package io.solrizo.video.chat.android.ui.main.chat.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class BaseMessageView_ViewBinding implements Unbinder {
    private BaseMessageView target;

    public BaseMessageView_ViewBinding(BaseMessageView target, View source) {
        this.target = target;

        target.avatarView = Utils.findRequiredViewAsType(source, R.id.message_avatar, "field 'avatarView'", ImageView.class);
        target.messageBubbleContainer = Utils.findRequiredViewAsType(source, R.id.message_content, "field 'messageBubbleContainer'", LinearLayout.class);
        target.leftTimestampText = Utils.findRequiredViewAsType(source, R.id.message_timestamp_left, "field 'leftTimestampText'", TextView.class);
        target.rightTimestampText = Utils.findRequiredViewAsType(source, R.id.message_timestamp_right, "field 'rightTimestampText'", TextView.class);
        // Needs no cast, because any View type is accepted for the bubble.
        target.bubbleView = Utils.findRequiredView(source, R.id.message_bubble, "field 'bubbleView'");
    }

    @Override
    public void unbind() {
        BaseMessageView target = this.target;
        // A second unbind throws rather than clearing already-null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.avatarView = null;
        target.messageBubbleContainer = null;
        target.leftTimestampText = null;
        target.rightTimestampText = null;
        target.bubbleView = null;
    }
}
