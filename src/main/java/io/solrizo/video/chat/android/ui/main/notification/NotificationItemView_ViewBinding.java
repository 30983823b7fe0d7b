/*
 * Assigns NotificationItemView's three child view fields by id and clears them again. The
 * constructor looks each view up in the given root, and unbind sets the fields and the stored
 * target to null. A second unbind throws.
 */
package io.solrizo.video.chat.android.ui.main.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class NotificationItemView_ViewBinding implements Unbinder {

    private NotificationItemView target;

    public NotificationItemView_ViewBinding(NotificationItemView target, View view) {
        this.target = target;

        // Each lookup is required, so a missing id or a view of a different type fails at once
        // instead of leaving the field null.
        target.profileView = Utils.findRequiredViewAsType(view, R.id.notification_item_profile, "field 'profileView'", ImageView.class);
        target.contentText = Utils.findRequiredViewAsType(view, R.id.notification_item_content, "field 'contentText'", TextView.class);
        target.timestampText = Utils.findRequiredViewAsType(view, R.id.notification_item_timestamp, "field 'timestampText'", TextView.class);
    }

    @Override
    public void unbind() {
        NotificationItemView target = this.target;

        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The target is cleared before the fields are, so a later unbind call finds null and
        // throws the exception above.
        this.target = null;

        target.profileView = null;
        target.contentText = null;
        target.timestampText = null;
    }
}
