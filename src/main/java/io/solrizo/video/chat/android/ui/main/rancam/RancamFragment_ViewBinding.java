/*
 * Assigns a fragment's video renderers, their layout containers, profile and message views, ad
 * view, progress view and control view from an inflated layout, and clears them in unbind. Every
 * lookup is required and typed, so a missing id or a wrong widget class fails when the binding is
 * constructed rather than when the field is first used. No listeners are installed, so unbind only
 * has to null the fields; it throws if run a second time.
 */
package io.solrizo.video.chat.android.ui.main.rancam;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import io.solrizo.video.chat.android.R;

import org.webrtc.SurfaceViewRenderer;

public class RancamFragment_ViewBinding implements Unbinder {
  private RancamFragment target;

  public RancamFragment_ViewBinding(RancamFragment target, View source) {
    this.target = target;

    // Both renderers are WebRTC SurfaceViewRenderer instances, so the layout must use that class
    // under local_video_view and remote_video_view.
    target.localRender = Utils.findRequiredViewAsType(source, R.id.local_video_view, "field 'localRender'", SurfaceViewRenderer.class);
    target.remoteRender = Utils.findRequiredViewAsType(source, R.id.remote_video_view, "field 'remoteRender'", SurfaceViewRenderer.class);
    target.localRenderLayout = Utils.findRequiredViewAsType(source, R.id.local_video_layout, "field 'localRenderLayout'", FrameLayout.class);
    target.remoteRenderLayout = Utils.findRequiredViewAsType(source, R.id.remote_video_layout, "field 'remoteRenderLayout'", FrameLayout.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    target.profileText = Utils.findRequiredViewAsType(source, R.id.profile_text, "field 'profileText'", TextView.class);
    target.locationText = Utils.findRequiredViewAsType(source, R.id.location, "field 'locationText'", TextView.class);
    target.watermarkImage = Utils.findRequiredViewAsType(source, R.id.watermark, "field 'watermarkImage'", ImageView.class);
    target.incomingBubble = Utils.findRequiredViewAsType(source, R.id.incoming_message_bubble, "field 'incomingBubble'", FrameLayout.class);
    target.incomingMessageText = Utils.findRequiredViewAsType(source, R.id.incoming_message_text, "field 'incomingMessageText'", TextView.class);
    target.outgoingBubble = Utils.findRequiredViewAsType(source, R.id.outgoing_message_bubble, "field 'outgoingBubble'", FrameLayout.class);
    target.outgoingMessageText = Utils.findRequiredViewAsType(source, R.id.outgoing_message_text, "field 'outgoingMessageText'", TextView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.ad, "field 'adView'", AdView.class);
    // RancamProgressView binds its own children in onFinishInflate; only the view itself is
    // assigned here.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress_holder, "field 'progress'", RancamProgressView.class);
    target.controls = Utils.findRequiredViewAsType(source, R.id.controls, "field 'controls'", RancamControlView.class);
    // The three watermark text views are gathered into one list in the order id_watermark0,
    // id_watermark1, id_watermark2; every message names idTexts because all three feed that one
    // field.
    target.idTexts = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.id_watermark0, "field 'idTexts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.id_watermark1, "field 'idTexts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.id_watermark2, "field 'idTexts'", TextView.class));
  }

  @Override
  public void unbind() {
    RancamFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields is what makes a repeated unbind throw.
    this.target = null;

    target.localRender = null;
    target.remoteRender = null;
    target.localRenderLayout = null;
    target.remoteRenderLayout = null;
    target.profileImage = null;
    target.profileText = null;
    target.locationText = null;
    target.watermarkImage = null;
    target.incomingBubble = null;
    target.incomingMessageText = null;
    target.outgoingBubble = null;
    target.outgoingMessageText = null;
    target.adView = null;
    target.progress = null;
    target.controls = null;
    // Dropping the list reference releases all three watermark views at once; the list itself is
    // not emptied.
    target.idTexts = null;
  }
}
