/*
 * Butter Knife binding for MainActivity. The constructor finds required views in source, writes
 * them into the activity's fields, and connects the toolbar spinner, hearts and cash views to the
 * activity's handler methods. unbind must follow the constructor and may run only once. It clears
 * the activity's fields and detaches the listeners through the views this class kept.
 */
package io.solrizo.video.chat.android.ui.main;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Views that carry listeners are also kept here, so unbind can still remove their listeners
   * after the target's fields have been nulled.
   */
  private View spinnerView;

  private View heartsView;

  private View cashView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The spinner is looked up as a plain View first, so the same object can be cast into the
    // field and also given the selection listener.
    view = Utils.findRequiredView(source, R.id.toolbar_spinner, "field 'spinner' and method 'onToolbarSpinnerChanged'");
    target.spinner = Utils.castView(view, R.id.toolbar_spinner, "field 'spinner'", Spinner.class);
    spinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the selected index p2 is forwarded. The row view and row id are dropped, and
        // clearing the selection triggers no call.
        target.onToolbarSpinnerChanged(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.hearts, "field 'heartsText' and method 'onHeartClick'");
    target.heartsText = Utils.castView(view, R.id.hearts, "field 'heartsText'", TextView.class);
    heartsView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run
    // onHeartClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeartClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cash, "field 'cashText' and method 'onCashClick'");
    target.cashText = Utils.castView(view, R.id.cash, "field 'cashText'", TextView.class);
    cashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCashClick();
      }
    });
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first. Listener removal then works through the saved
    // views, not through these fields.
    target.appBar = null;
    target.toolbar = null;
    target.spinner = null;
    target.heartsText = null;
    target.cashText = null;
    target.pager = null;
    target.tabLayout = null;

    ((AdapterView<?>) spinnerView).setOnItemSelectedListener(null);
    spinnerView = null;
    heartsView.setOnClickListener(null);
    heartsView = null;
    cashView.setOnClickListener(null);
    cashView = null;
  }
}
