/*
 * The super constructor binds icon, then holder is bound to R.id.input_holder. unbind clears
 * holder first, then super.unbind clears icon and the base's own target.
 */
package io.solrizo.video.chat.android.ui.exchange;

import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class ExchangeTextInputView_ViewBinding extends ExchangeItemView_ViewBinding {
  private ExchangeTextInputView target;

  public ExchangeTextInputView_ViewBinding(ExchangeTextInputView target, View source) {
    super(target, source);

    this.target = target;

    target.holder = Utils.findRequiredViewAsType(source, R.id.input_holder, "field 'holder'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    ExchangeTextInputView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.holder = null;

    // Runs last so the base's repeated-unbind check and icon clearing still take place.
    super.unbind();
  }
}
