/*
 * Binds UserProfileActivity's views with ButterKnife. The constructor looks up each view by id in
 * source, casts it, stores it in the activity's field, and wires the floating action button to
 * onFabClick. unbind reverses this by clearing every field and the click listener, and it may run
 * only once per binding.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import io.solrizo.video.chat.android.R;

public class UserProfileActivity_ViewBinding implements Unbinder {
  private UserProfileActivity target;

  /**
   * Kept so unbind can still remove the click listener after the activity's fab field is cleared.
   */
  private View fabView;

  public UserProfileActivity_ViewBinding(UserProfileActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when the id is missing from
    // source, and also fails when the view is of another type.
    target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.profileToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.profile_toolbar, "field 'profileToolbar'", Toolbar.class);
    target.appBarLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.tabs = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.pager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    // The fab is found as a plain View first, so the same object can take the click listener and
    // be kept in fabView.
    View fabView = butterknife.internal.Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onFabClick'");
    target.fab = butterknife.internal.Utils.castView(fabView, R.id.fab, "field 'fab'", FloatingActionButton.class);
    this.fabView = fabView;
    // DebouncingOnClickListener drops a click that closely follows another, so rapid taps call
    // onFabClick only once.
    fabView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onFabClick();
      }
    });
    target.cover = butterknife.internal.Utils.findRequiredView(source, R.id.profile_photo_cover, "field 'cover'");
    target.profileImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserProfileActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.profileToolbar = null;
    target.appBarLayout = null;
    target.collapsingToolbar = null;
    target.tabs = null;
    target.pager = null;
    target.fab = null;
    target.cover = null;
    target.profileImage = null;

    // Removing the listener keeps the anonymous listener, which refers to the activity, from
    // outliving the binding.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
