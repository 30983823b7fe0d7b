/*
 * Sets BlockedUserItemView's three view fields from the inflated row by id when ButterKnife.bind
 * runs, and clears them again on unbind.
 */
package io.solrizo.video.chat.android.ui.main.more.blocked;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class BlockedUserItemView_ViewBinding implements Unbinder {
  private BlockedUserItemView target;

  public BlockedUserItemView_ViewBinding(BlockedUserItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or its view has the wrong
    // type, so a broken layout fails at bind time rather than later.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile, "field 'profileImage'", ImageView.class);
    target.displayNameText = Utils.findRequiredViewAsType(source, R.id.display_name, "field 'displayNameText'", TextView.class);
    target.unblockButton = Utils.findRequiredViewAsType(source, R.id.unblock, "field 'unblockButton'", Button.class);
  }

  @Override
  public void unbind() {
    BlockedUserItemView target = this.target;
    // unbind works only once; a second call throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.displayNameText = null;
    target.unblockButton = null;
  }
}
