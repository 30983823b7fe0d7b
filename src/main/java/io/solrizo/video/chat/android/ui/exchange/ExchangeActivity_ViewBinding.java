/*
 * Connects the activity's view fields and handlers to the inflated layout and later disconnects
 * them. The constructor looks up each id in source, casts the view and stores it in the matching
 * target field. It also installs listeners that forward to onPaymentHolderLongClick,
 * onRequestClick and onPaymentHolderClick. unbind works once: it clears the target reference
 * first, then nulls every field and removes the listeners from the three views it kept.
 */
package io.solrizo.video.chat.android.ui.exchange;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class ExchangeActivity_ViewBinding implements Unbinder {
  private ExchangeActivity target;

  /**
   * Views that got listeners are kept so unbind can detach them; the other views need no such
   * reference.
   */
  private View paymentSpinnerView;

  private View requestButtonView;

  private View paymentHolderView;

  public ExchangeActivity_ViewBinding(ExchangeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted description when the id is missing or the view
    // has the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.cashText = Utils.findRequiredViewAsType(source, R.id.cash, "field 'cashText'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.paymentIcon = Utils.findRequiredViewAsType(source, R.id.payment_icon, "field 'paymentIcon'", ImageView.class);
    target.addPayment = Utils.findRequiredViewAsType(source, R.id.add_payment, "field 'addPayment'", TextView.class);
    target.currencyText = Utils.findRequiredViewAsType(source, R.id.currency, "field 'currencyText'", TextView.class);
    View view;
    // The description names both the field and the method, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.payment_spinner, "field 'paymentSpinner' and method 'onPaymentHolderLongClick'");
    target.paymentSpinner = Utils.castView(view, R.id.payment_spinner, "field 'paymentSpinner'", Spinner.class);
    paymentSpinnerView = view;
    // A long press on the spinner goes to the same handler as the holder, and its return value
    // decides whether the event is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onPaymentHolderLongClick();
      }
    });
    target.cashSpinner = Utils.findRequiredViewAsType(source, R.id.cash_spinner, "field 'cashSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.request_btn, "field 'requestButton' and method 'onRequestClick'");
    target.requestButton = Utils.castView(view, R.id.request_btn, "field 'requestButton'", Button.class);
    requestButtonView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
    // start two payout requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRequestClick();
      }
    });
    // payment_holder has no field; only its click and long-click listeners are bound.
    view = Utils.findRequiredView(source, R.id.payment_holder, "method 'onPaymentHolderClick' and method 'onPaymentHolderLongClick'");
    paymentHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaymentHolderClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onPaymentHolderLongClick();
      }
    });
  }

  @Override
  public void unbind() {
    ExchangeActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cashText = null;
    target.progress = null;
    target.paymentIcon = null;
    target.addPayment = null;
    target.currencyText = null;
    target.paymentSpinner = null;
    target.cashSpinner = null;
    target.requestButton = null;

    // Removing the listeners stops these views from calling back into the activity.
    paymentSpinnerView.setOnLongClickListener(null);
    paymentSpinnerView = null;
    requestButtonView.setOnClickListener(null);
    requestButtonView = null;
    paymentHolderView.setOnClickListener(null);
    paymentHolderView.setOnLongClickListener(null);
    paymentHolderView = null;
  }
}
