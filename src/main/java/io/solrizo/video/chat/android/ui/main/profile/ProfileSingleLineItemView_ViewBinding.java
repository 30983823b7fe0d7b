/*
 * Looks up the three child views of a single-line profile row by id and assigns them to its
 * fields, then clears them again on unbind. The icon and primary text are required, so a layout
 * missing them fails at lookup. The detail view is optional and may be left null, which is why
 * bind checks it.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class ProfileSingleLineItemView_ViewBinding implements Unbinder {
  private ProfileSingleLineItemView target;

  public ProfileSingleLineItemView_ViewBinding(ProfileSingleLineItemView target, View source) {
    this.target = target;

    target.iconView = Utils.findRequiredViewAsType(source, R.id.profile_item_icon, "field 'iconView'", ImageView.class);
    target.primaryTextView = Utils.findRequiredViewAsType(source, R.id.profile_item_primary_text, "field 'primaryTextView'", TextView.class);
    target.detailTextView = Utils.findOptionalViewAsType(source, R.id.profile_item_detail_text, "field 'detailTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileSingleLineItemView target = this.target;
    // unbind may run only once per binding; a second call throws because the target was already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.primaryTextView = null;
    target.detailTextView = null;
  }
}
