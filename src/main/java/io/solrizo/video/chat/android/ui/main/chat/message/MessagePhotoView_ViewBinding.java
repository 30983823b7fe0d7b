/*
 * Binds the image and progress views of a photo row after the base views, and on unbind clears
 * both before the base class clears its fields. Each lookup throws if the layout lacks the id or
 * the view has another type. Photo layouts therefore need message_image and a RadialProgressView
 * with the id progress.
 */
package io.solrizo.video.chat.android.ui.main.chat.message;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.ui.widget.RadialProgressView;

public class MessagePhotoView_ViewBinding extends BaseMessageView_ViewBinding {
    private MessagePhotoView target;

    public MessagePhotoView_ViewBinding(MessagePhotoView target, View source) {
        super(target, source);

        this.target = target;

        target.messageImage = Utils.findRequiredViewAsType(source, R.id.message_image, "field 'messageImage'", ImageView.class);
        target.progressBar= Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", RadialProgressView.class);
    }

    @Override
    public void unbind() {
        MessagePhotoView target = this.target;
        // Unbinding twice throws here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.messageImage = null;
        target.progressBar = null;

        super.unbind();
    }
}
