package io.solrizo.video.chat.android.ui.call;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.ui.main.rancam.RancamControlView;

import org.webrtc.SurfaceViewRenderer;

/**
 * Binds the views of BaseCallFragment; the ids are those of video_call_fragment.
 */
public class BaseCallFragment_ViewBinding implements Unbinder {
  private BaseCallFragment target;

  public BaseCallFragment_ViewBinding(BaseCallFragment target, View source) {
    this.target = target;

    target.localRender = Utils.findRequiredViewAsType(source, R.id.local_video_view, "field 'localRender'", SurfaceViewRenderer.class);
    target.remoteRender = Utils.findRequiredViewAsType(source, R.id.remote_video_view, "field 'remoteRender'", SurfaceViewRenderer.class);
    target.controls = Utils.findRequiredViewAsType(source, R.id.controls, "field 'controls'", RancamControlView.class);
    target.incomingBubble = Utils.findRequiredViewAsType(source, R.id.incoming_message_bubble, "field 'incomingBubble'", FrameLayout.class);
    target.incomingMessageText = Utils.findRequiredViewAsType(source, R.id.incoming_message_text, "field 'incomingMessageText'", TextView.class);
    target.outgoingBubble = Utils.findRequiredViewAsType(source, R.id.outgoing_message_bubble, "field 'outgoingBubble'", FrameLayout.class);
    target.outgoingMessageText = Utils.findRequiredViewAsType(source, R.id.outgoing_message_text, "field 'outgoingMessageText'", TextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    target.profileText = Utils.findRequiredViewAsType(source, R.id.profile_text, "field 'profileText'", TextView.class);
    target.locationText = Utils.findRequiredViewAsType(source, R.id.location, "field 'locationText'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseCallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.localRender = null;
    target.remoteRender = null;
    target.controls = null;
    target.incomingBubble = null;
    target.incomingMessageText = null;
    target.outgoingBubble = null;
    target.outgoingMessageText = null;
    target.profileImage = null;
    target.profileText = null;
    target.locationText = null;
  }
}
