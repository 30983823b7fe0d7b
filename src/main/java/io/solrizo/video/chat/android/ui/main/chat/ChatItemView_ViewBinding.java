/*
 * Butter Knife binding that fills ChatItemView's photo, star icon, name, message, timestamp and
 * unread-count fields from source. Nothing here sets listeners, so unbind only nulls these fields,
 * and it throws if called a second time.
 */
package io.solrizo.video.chat.android.ui.main.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class ChatItemView_ViewBinding implements Unbinder {
  private ChatItemView target;

  /**
   * Each lookup is a required one, so the source layout must contain all six ids, and each view
   * must be of the declared type.
   */
  public ChatItemView_ViewBinding(ChatItemView target, View source) {
    this.target = target;

    target.photoView = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'photoView'", ImageView.class);
    target.starred = Utils.findRequiredViewAsType(source, R.id.starred, "field 'starred'", ImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.user, "field 'nameText'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageText'", TextView.class);
    target.timestampText = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestampText'", TextView.class);
    target.unreadText = Utils.findRequiredViewAsType(source, R.id.unread, "field 'unreadText'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatItemView target = this.target;
    // target being null means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
    target.starred = null;
    target.nameText = null;
    target.messageText = null;
    target.timestampText = null;
    target.unreadText = null;
  }
}
