/*
 * Binds the incoming call dialog's views and clicks. The constructor finds each view in the
 * inflated layout, assigns it to the fragment's field and sends accept and hang up clicks to the
 * fragment's handlers. unbind clears those fields and listeners and may be called only once.
 */
package io.solrizo.video.chat.android.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import io.solrizo.video.chat.android.R;
import butterknife.internal.Utils;

public class IncomingCallDialogFragment_ViewBinding implements Unbinder {
  private IncomingCallDialogFragment target;

  private View acceptView;

  private View hangupView;

  @UiThread
  public IncomingCallDialogFragment_ViewBinding(final IncomingCallDialogFragment target, View source) {
    this.target = target;

    View view;
    // These lookups throw if the view is missing from the layout or has the wrong type, and the
    // description string names the field in that error.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    target.infoText = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'infoText'", TextView.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    // The accept and hangup views are kept so that unbind can remove their listeners later.
    view = Utils.findRequiredView(source, R.id.accept, "field 'acceptButton' and method 'onAccept'");
    target.acceptButton = Utils.castView(view, R.id.accept, "field 'acceptButton'", ImageButton.class);
    acceptView = view;
    // The debouncing listener drops repeat clicks that come in quick succession, on top of the
    // fragment's own handled check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccept();
      }
    });
    view = Utils.findRequiredView(source, R.id.hangup, "field 'hangupButton' and method 'onHangup'");
    target.hangupButton = Utils.castView(view, R.id.hangup, "field 'hangupButton'", ImageButton.class);
    hangupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHangup();
      }
    });
    // The list keeps layer1, layer2, layer3 in that order, which is the order the ripple animation
    // receives.
    target.rippleLayers = Utils.listOf(Utils.findRequiredView(source, R.id.layer1, "field 'rippleLayers'"), Utils.findRequiredView(source, R.id.layer2, "field 'rippleLayers'"), Utils.findRequiredView(source, R.id.layer3, "field 'rippleLayers'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomingCallDialogFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.infoText = null;
    target.progressText = null;
    target.acceptButton = null;
    target.hangupButton = null;
    target.rippleLayers = null;

    // Removing the listeners drops the anonymous click handlers, which hold a reference to the
    // fragment.
    acceptView.setOnClickListener(null);
    acceptView = null;
    hangupView.setOnClickListener(null);
    hangupView = null;
  }
}
