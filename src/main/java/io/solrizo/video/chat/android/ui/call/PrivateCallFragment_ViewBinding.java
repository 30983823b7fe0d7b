/*
 * Binds the fields PrivateCallFragment adds on top of its base class. The superclass constructor
 * binds the shared fields first. unbind clears these four fields, then hands off to the base
 * unbind for the rest. The three watermark views form one list, in id order 0, 1, 2.
 */
package io.solrizo.video.chat.android.ui.call;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class PrivateCallFragment_ViewBinding extends BaseCallFragment_ViewBinding {
  private PrivateCallFragment target;

  public PrivateCallFragment_ViewBinding(PrivateCallFragment target, View source) {
    super(target, source);

    this.target = target;

    target.profileHolder = Utils.findRequiredView(source, R.id.profile_holder, "field 'profileHolder'");
    target.progressHolder = Utils.findRequiredView(source, R.id.progress_holder, "field 'progressHolder'");
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.idTexts = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.id_watermark0, "field 'idTexts'", TextView.class), Utils.findRequiredViewAsType(source, R.id.id_watermark1, "field 'idTexts'", TextView.class), Utils.findRequiredViewAsType(source, R.id.id_watermark2, "field 'idTexts'", TextView.class));
  }

  @Override
  public void unbind() {
    PrivateCallFragment target = this.target;
    // Guards against a second unbind before anything is cleared, so the base bindings are not
    // touched twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileHolder = null;
    target.progressHolder = null;
    target.logo = null;
    target.idTexts = null;

    super.unbind();
  }
}
