/*
 * Binds CallingFragment's views and its hang-up click by id, and undoes this on unbind; every view
 * is required, so a layout that lacks one fails at bind time.
 */
package io.solrizo.video.chat.android.ui.call;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class CallingFragment_ViewBinding implements Unbinder {
  private CallingFragment target;

  private View hangupView;

  public CallingFragment_ViewBinding(final CallingFragment target, View source) {
    this.target = target;

    View view;
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    target.infoText = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'infoText'", TextView.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.cardHolder = Utils.findRequiredView(source, R.id.card_holder, "field 'cardHolder'");
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    // The hang-up view is kept only so unbind can drop its listener; the debouncing listener
    // ignores rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.hangup, "method 'onHangup'");
    hangupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onHangup();
      }
    });
    // The ripple layers form a list in layer1, layer2, layer3 order, matching the BindViews
    // declaration.
    target.rippleLayers = Utils.listOf(new View[]{Utils.findRequiredView(source, R.id.layer1, "field 'rippleLayers'"), Utils.findRequiredView(source, R.id.layer2, "field 'rippleLayers'"), Utils.findRequiredView(source, R.id.layer3, "field 'rippleLayers'")});
  }

  @Override
  public void unbind() {
    CallingFragment target = this.target;
    // Clearing twice is an error; the target is nulled first, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets late callbacks detect the teardown, as the cardHolder
    // check in the background load does.
    target.profileImage = null;
    target.infoText = null;
    target.progressText = null;
    target.cardHolder = null;
    target.root = null;
    target.rippleLayers = null;

    hangupView.setOnClickListener(null);
    hangupView = null;
  }
}
