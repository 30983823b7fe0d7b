/*
 * Binds the incoming-call screen's views to the fragment's fields and wires the accept and reject
 * buttons to its onAccept and onHangup methods. The constructor looks up every view in the
 * inflated layout by id and fails on any that are missing. It keeps the two clickable views so
 * unbind can detach their listeners. unbind then clears every field, and it may run only once.
 */
package io.solrizo.video.chat.android.ui.call;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.ui.widget.ShimmerFrameLayout;

public class IncomingCallFragment_ViewBinding implements Unbinder {
  private IncomingCallFragment target;

  /**
   * Kept only so unbind can remove the click listener. The field itself is cleared on the target.
   */
  private View rejectButtonView;

  private View acceptButtonView;

  /**
   * Each lookup throws if the id is absent or the view has the wrong type. The quoted text names
   * the field in that error.
   */
  public IncomingCallFragment_ViewBinding(final IncomingCallFragment target, View source) {
    this.target = target;

    View view;
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    target.infoText = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'infoText'", TextView.class);
    target.collectCallHolder = Utils.findRequiredView(source, R.id.collect_call_holder, "field 'collectCallHolder'");
    target.rateText = Utils.findRequiredViewAsType(source, R.id.rate_text, "field 'rateText'", TextView.class);
    target.reviewsText = Utils.findRequiredViewAsType(source, R.id.reviews_text, "field 'reviewsText'", TextView.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.callCardHolder = Utils.findRequiredViewAsType(source, R.id.call_card_holder, "field 'callCardHolder'", LinearLayout.class);
    target.incomingCallControls = Utils.findRequiredView(source, R.id.incoming_call_controls, "field 'incomingCallControls'");
    // One lookup serves both the rejectButton field and the click handler, so the listener lands
    // on the same view the field holds.
    view = Utils.findRequiredView(source, R.id.btn_call_reject, "field 'rejectButton' and method 'onHangup'");
    target.rejectButton = Utils.castView(view, R.id.btn_call_reject, "field 'rejectButton'", ImageButton.class);
    rejectButtonView = view;
    // The debouncing listener drops a quick second tap, so one press calls onHangup only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHangup();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_call_accept, "field 'acceptButton' and method 'onAccept'");
    target.acceptButton = Utils.castView(view, R.id.btn_call_accept, "field 'acceptButton'", ImageButton.class);
    acceptButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccept();
      }
    });
    target.shimmer = Utils.findRequiredViewAsType(source, R.id.shimmer, "field 'shimmer'", ShimmerFrameLayout.class);
    // The list order follows layer1, layer2, layer3, and the ripple code receives the layers in
    // that order.
    target.rippleLayers = Utils.listOf(Utils.findRequiredView(source, R.id.layer1, "field 'rippleLayers'"), Utils.findRequiredView(source, R.id.layer2, "field 'rippleLayers'"), Utils.findRequiredView(source, R.id.layer3, "field 'rippleLayers'"));
  }

  @Override
  public void unbind() {
    IncomingCallFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.infoText = null;
    target.collectCallHolder = null;
    target.rateText = null;
    target.reviewsText = null;
    target.progressText = null;
    target.callCardHolder = null;
    target.incomingCallControls = null;
    target.rejectButton = null;
    target.acceptButton = null;
    target.shimmer = null;
    target.rippleLayers = null;

    // Removing the listeners stops the anonymous classes from keeping the fragment reachable after
    // the fields are cleared.
    rejectButtonView.setOnClickListener(null);
    rejectButtonView = null;
    acceptButtonView.setOnClickListener(null);
    acceptButtonView = null;
  }
}
