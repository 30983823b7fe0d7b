/*
 * Connects MoreFragment to its inflated layout. The constructor looks up each required view by id,
 * stores the text and image views in the fragment's fields, and attaches debounced click listeners
 * that call the matching fragment handler. It keeps the clicked views so unbind can later detach
 * their listeners and null the fragment's fields. unbind may run only once per binding.
 */
package io.solrizo.video.chat.android.ui.main.more;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class MoreFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which marks the binding as cleared.
   */
  private MoreFragment target;

  /**
   * Kept only so unbind can remove the listeners attached here.
   */
  private View storeView;
  private View exchangeView;
  private View settingsView;
  private View profileHolderView;
  private View attendanceHolderView;
  private View appMoreHolderView;

  public MoreFragment_ViewBinding(final MoreFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing and puts the description text in its message.
    // castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.store, "field 'storeText' and method 'onStoreClick'");
    target.storeText = Utils.castView(view, R.id.store, "field 'storeText'", TextView.class);
    storeView = view;
    // The debouncing listener drops further clicks until a reset it posts to the main thread has
    // run, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStoreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.exchange, "field 'exchangeText' and method 'onExchangeClick'");
    target.exchangeText = Utils.castView(view, R.id.exchange, "field 'exchangeText'", TextView.class);
    exchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExchangeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings, "field 'settingsText' and method 'onSettingsClick'");
    target.settingsText = Utils.castView(view, R.id.settings, "field 'settingsText'", TextView.class);
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
    // These four views are fields only, with no click handler.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    target.displayName = Utils.findRequiredViewAsType(source, R.id.display_name, "field 'displayName'", TextView.class);
    target.statusMessage = Utils.findRequiredViewAsType(source, R.id.status_message, "field 'statusMessage'", TextView.class);
    target.attendanceMessage = Utils.findRequiredViewAsType(source, R.id.attendance_message, "field 'attendanceMessage'", TextView.class);
    // The holder rows are only clickable and are not stored in the fragment.
    view = Utils.findRequiredView(source, R.id.profile_holder, "method 'onProfileClick'");
    profileHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.attendance_holder, "method 'onAttendanceClick'");
    attendanceHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttendanceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.app_more_holder, "method 'onVotoxClick'");
    appMoreHolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVotoxClick();
      }
    });
  }

  @Override
  public void unbind() {
    MoreFragment target = this.target;
    // A second unbind throws rather than working on views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment's null checks skip view updates after unbind.
    target.storeText = null;
    target.exchangeText = null;
    target.settingsText = null;
    target.profileImage = null;
    target.displayName = null;
    target.statusMessage = null;
    target.attendanceMessage = null;

    // Detaching the listeners drops their reference to the fragment.
    storeView.setOnClickListener(null);
    storeView = null;
    exchangeView.setOnClickListener(null);
    exchangeView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    profileHolderView.setOnClickListener(null);
    profileHolderView = null;
    attendanceHolderView.setOnClickListener(null);
    attendanceHolderView = null;
    appMoreHolderView.setOnClickListener(null);
    appMoreHolderView = null;
  }
}
