/*
 * The super constructor binds icon, then spinner is bound to R.id.spinner. unbind clears spinner
 * before delegating to the base, which clears icon.
 */
package io.solrizo.video.chat.android.ui.exchange;

import android.view.View;
import android.widget.Spinner;

import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class ExchangeSpinnerView_ViewBinding extends ExchangeItemView_ViewBinding {
  /**
   * Has its own target field because the parent's is private; it is nulled first so a repeated
   * unbind is caught here.
   */
  private ExchangeSpinnerView target;

  public ExchangeSpinnerView_ViewBinding(ExchangeSpinnerView target, View source) {
    super(target, source);

    this.target = target;

    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    ExchangeSpinnerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;

    super.unbind();
  }
}
