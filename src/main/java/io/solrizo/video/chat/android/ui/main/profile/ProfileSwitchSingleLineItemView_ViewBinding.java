/*
 * Binds the switch view of the switch row after the parent binding has resolved the icon, primary
 * text and detail views. Each level keeps its own target reference.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class ProfileSwitchSingleLineItemView_ViewBinding extends ProfileSingleLineItemView_ViewBinding {
  private ProfileSwitchSingleLineItemView target;

  public ProfileSwitchSingleLineItemView_ViewBinding(ProfileSwitchSingleLineItemView target,
      View source) {
    // The parent constructor runs first and resolves the inherited views before the switch is
    // looked up.
    super(target, source);

    this.target = target;

    target.switchView = Utils.findRequiredViewAsType(source, R.id.profile_item_switch, "field 'switchView'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    ProfileSwitchSingleLineItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchView = null;

    // Clears this level's field first, then lets the parent run its own already-cleared check and
    // clear the inherited fields.
    super.unbind();
  }
}
