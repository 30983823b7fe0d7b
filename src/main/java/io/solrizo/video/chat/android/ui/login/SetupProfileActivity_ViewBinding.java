/*
 * Connects SetupProfileActivity to its layout. The constructor finds each required view in source
 * and assigns it to the activity field of the same role, then attaches click listeners that call
 * onProfileClick, onBirthDateClick and onDone. unbind reverses this by clearing the fields and
 * detaching the listeners, and it may run only once.
 */
package io.solrizo.video.chat.android.ui.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import io.solrizo.video.chat.android.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SetupProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call throws.
   */
  private SetupProfileActivity target;

  /**
   * Clickable views are kept here so unbind can remove their listeners. The done button has no
   * field on the activity and is reachable only through viewDone.
   */
  private View viewProfileImage;

  private View viewBirthDateText;

  private View viewDone;

  public SetupProfileActivity_ViewBinding(final SetupProfileActivity target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view throws, and the description string names the field in that
    // error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.profile_image, "field 'profileImage' and method 'onProfileClick'");
    target.profileImage = Utils.castView(view, R.id.profile_image, "field 'profileImage'", ImageView.class);
    viewProfileImage = view;
    // ButterKnife's debouncing listener filters out rapid repeat clicks, so a quick double tap
    // does not open two option sheets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClick();
      }
    });
    target.genderIcon = Utils.findRequiredViewAsType(source, R.id.gender_icon, "field 'genderIcon'", ImageView.class);
    target.displayNameIcon = Utils.findRequiredViewAsType(source, R.id.display_name_icon, "field 'displayNameIcon'", ImageView.class);
    target.birthDateIcon = Utils.findRequiredViewAsType(source, R.id.birthdate_icon, "field 'birthDateIcon'", ImageView.class);
    target.agreementText = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'agreementText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.birth_date_text, "field 'birthDateText' and method 'onBirthDateClick'");
    target.birthDateText = Utils.castView(view, R.id.birth_date_text, "field 'birthDateText'", TextView.class);
    viewBirthDateText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthDateClick();
      }
    });
    target.displayNameInput = Utils.findRequiredViewAsType(source, R.id.display_name_input, "field 'displayNameInput'", EditText.class);
    target.introSpinner = Utils.findRequiredViewAsType(source, R.id.intro_spinner, "field 'introSpinner'", Spinner.class);
    target.genderRadio = Utils.findRequiredViewAsType(source, R.id.gender_radio, "field 'genderRadio'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onDone'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone();
      }
    });
  }

  @Override
  public void unbind() {
    SetupProfileActivity target = this.target;
    // Guards against double unbinding, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.profileImage = null;
    target.genderIcon = null;
    target.displayNameIcon = null;
    target.birthDateIcon = null;
    target.agreementText = null;
    target.birthDateText = null;
    target.displayNameInput = null;
    target.introSpinner = null;
    target.genderRadio = null;

    // Detaching the listeners drops the views' references to the activity through the anonymous
    // click handlers.
    viewProfileImage.setOnClickListener(null);
    viewProfileImage = null;
    viewBirthDateText.setOnClickListener(null);
    viewBirthDateText = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
