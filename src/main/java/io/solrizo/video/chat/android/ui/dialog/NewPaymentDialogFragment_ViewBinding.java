/*
 * Binds NewPaymentDialogFragment's two spinners, two input layouts and two inputs by id, and Utils
 * fails if any of them is missing or has another type. No click handlers are bound. unbind nulls
 * the six fields and throws when called a second time, so the fragment's onDestroyView must run it
 * once per bind.
 */
package io.solrizo.video.chat.android.ui.dialog;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class NewPaymentDialogFragment_ViewBinding implements Unbinder {
  private NewPaymentDialogFragment target;

  public NewPaymentDialogFragment_ViewBinding(NewPaymentDialogFragment target, View source) {
    this.target = target;

    target.paymentSpinner = Utils.findRequiredViewAsType(source, R.id.payment_spinner, "field 'paymentSpinner'", Spinner.class);
    target.bankSpinner = Utils.findRequiredViewAsType(source, R.id.bank_spinner, "field 'bankSpinner'", Spinner.class);
    target.holder_1 = Utils.findRequiredViewAsType(source, R.id.input_holder1, "field 'holder_1'", TextInputLayout.class);
    target.holder_2 = Utils.findRequiredViewAsType(source, R.id.input_holder2, "field 'holder_2'", TextInputLayout.class);
    target.input1 = Utils.findRequiredViewAsType(source, R.id.input1, "field 'input1'", EditText.class);
    target.input2 = Utils.findRequiredViewAsType(source, R.id.input2, "field 'input2'", EditText.class);
  }

  @Override
  public void unbind() {
    // Clearing target before the fields makes a repeated unbind throw instead of running again.
    NewPaymentDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.paymentSpinner = null;
    target.bankSpinner = null;
    target.holder_1 = null;
    target.holder_2 = null;
    target.input1 = null;
    target.input2 = null;
  }
}
