/*
 * Binds views from a UserDialogFragment's layout to its fields and routes their clicks to its
 * handler methods. The constructor looks up each view by id, casts it to the field's type and
 * installs a debouncing click listener. It keeps its own reference to each clickable view so that
 * unbind can later remove those listeners. unbind undoes all of this once and must not be called
 * twice.
 */
package io.solrizo.video.chat.android.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.ui.widget.UserStatusImageView;

public class UserDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the binding as released.
   */
  private UserDialogFragment target;

  private View moreButtonView;

  private View profileImageView;

  private View videoCallButtonView;

  private View collectCallButtonView;

  private View viewProfileButtonView;

  private View closeButtonView;

  public UserDialogFragment_ViewBinding(final UserDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source. The description string names the
    // field and the method for that error message.
    view = Utils.findRequiredView(source, R.id.more_button, "field 'moreButton' and method 'onMore'");
    // castView throws if the view is not an ImageButton.
    target.moreButton = Utils.castView(view, R.id.more_button, "field 'moreButton'", ImageButton.class);
    moreButtonView = view;
    // A click that arrives while an earlier debounced click is still pending is ignored, so a fast
    // double tap reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMore(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_image, "field 'profileImage' and method 'onViewProfileClick'");
    target.profileImage = Utils.castView(view, R.id.profile_image, "field 'profileImage'", UserStatusImageView.class);
    profileImageView = view;
    // The profile image and the view-profile button both call onViewProfileClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewProfileClick();
      }
    });
    // These text views take no clicks, so no view reference is kept for them.
    target.infoText = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'infoText'", TextView.class);
    target.introText = Utils.findRequiredViewAsType(source, R.id.status_message_text, "field 'introText'", TextView.class);
    target.reviewText = Utils.findRequiredViewAsType(source, R.id.reviews_text, "field 'reviewText'", TextView.class);
    target.rateText = Utils.findRequiredViewAsType(source, R.id.rate_text, "field 'rateText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.video_call_button, "field 'videoCallButton' and method 'onVideCallClick'");
    target.videoCallButton = Utils.castView(view, R.id.video_call_button, "field 'videoCallButton'", Button.class);
    videoCallButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideCallClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.collect_call_button, "field 'collectCallButton' and method 'onCollectCallClick'");
    target.collectCallButton = Utils.castView(view, R.id.collect_call_button, "field 'collectCallButton'", Button.class);
    collectCallButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectCallClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_profile_button, "field 'viewProfileButton' and method 'onViewProfileClick'");
    target.viewProfileButton = Utils.castView(view, R.id.view_profile_button, "field 'viewProfileButton'", Button.class);
    viewProfileButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewProfileClick();
      }
    });
    // The close button has no field on the fragment. Only its listener is bound, so unbind clears
    // it only through closeButtonView.
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onClose'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
    UserDialogFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets it release the old view tree.
    target.moreButton = null;
    target.profileImage = null;
    target.infoText = null;
    target.introText = null;
    target.reviewText = null;
    target.rateText = null;
    target.videoCallButton = null;
    target.collectCallButton = null;
    target.viewProfileButton = null;

    // Listeners are removed so these views no longer call into the fragment.
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    profileImageView.setOnClickListener(null);
    profileImageView = null;
    videoCallButtonView.setOnClickListener(null);
    videoCallButtonView = null;
    collectCallButtonView.setOnClickListener(null);
    collectCallButtonView = null;
    viewProfileButtonView.setOnClickListener(null);
    viewProfileButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
