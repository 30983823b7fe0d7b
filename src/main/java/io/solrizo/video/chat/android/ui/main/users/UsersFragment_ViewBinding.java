/*
 * Connects UsersFragment's bound fields and spinner callbacks to its inflated layout. The
 * constructor finds each required view by id, casts it and stores it in the fragment. It also
 * installs item-selected listeners that pass the position to onGenderChanged or
 * onContinentChanged. unbind reverses all this by clearing the fragment's fields and removing the
 * listeners, and it may run only once.
 */
package io.solrizo.video.chat.android.ui.main.users;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.Unbinder;

import io.solrizo.video.chat.android.R;
import butterknife.internal.Utils;

public class UsersFragment_ViewBinding implements Unbinder {
  private UsersFragment target;

  /**
   * The spinner views are kept here so unbind can still remove their listeners after the
   * fragment's fields are nulled.
   */
  private View genderSpinnerView;

  private View continentSpinnerView;

  public UsersFragment_ViewBinding(final UsersFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing from the layout, naming the field in the message.
    target.holder = Utils.findRequiredView(source, R.id.ripple_holder, "field 'holder'");
    view = Utils.findRequiredView(source, R.id.gender_spinner, "field 'genderSpinner' and method 'onGenderChanged'");
    target.genderSpinner = Utils.castView(view, R.id.gender_spinner, "field 'genderSpinner'", Spinner.class);
    genderSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the selected position, p2, is passed on.
        target.onGenderChanged(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.continent_spinner, "field 'continentSpinner' and method 'onContinentChanged'");
    target.continentSpinner = Utils.castView(view, R.id.continent_spinner, "field 'continentSpinner'", Spinner.class);
    continentSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onContinentChanged(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    UsersFragment target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's null checks on these fields rely on this clearing.
    target.holder = null;
    target.genderSpinner = null;
    target.continentSpinner = null;
    target.list = null;
    target.swipeRefreshLayout = null;

    ((AdapterView<?>) genderSpinnerView).setOnItemSelectedListener(null);
    genderSpinnerView = null;
    ((AdapterView<?>) continentSpinnerView).setOnItemSelectedListener(null);
    continentSpinnerView = null;
  }
}
