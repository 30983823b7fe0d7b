/*
 * Butter Knife binding that fills ChatsFragment's list and empty-state views from the inflated
 * layout. ChatsFragment.onDestroyView calls unbind, which nulls these fields. A second call
 * throws.
 */
package io.solrizo.video.chat.android.ui.main.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class ChatsFragment_ViewBinding implements Unbinder {
  private ChatsFragment target;

  public ChatsFragment_ViewBinding(ChatsFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    // emptyHolder is bound as a plain View, since it is only shown or hidden.
    target.emptyHolder = Utils.findRequiredView(source, R.id.empty_holder, "field 'emptyHolder'");
    target.emptyImage = Utils.findRequiredViewAsType(source, R.id.empty_image, "field 'emptyImage'", ImageView.class);
    target.emptyTitleText = Utils.findRequiredViewAsType(source, R.id.empty_title, "field 'emptyTitleText'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.emptyHolder = null;
    target.emptyImage = null;
    target.emptyTitleText = null;
  }
}
