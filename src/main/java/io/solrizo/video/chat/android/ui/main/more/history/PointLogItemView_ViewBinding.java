/*
 * Binds PointLogItemView's point, content and timestamp texts by id when ButterKnife.bind runs,
 * and nulls them on unbind.
 */
package io.solrizo.video.chat.android.ui.main.more.history;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class PointLogItemView_ViewBinding implements Unbinder {
  private PointLogItemView target;

  public PointLogItemView_ViewBinding(PointLogItemView target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or holds another view type there.
    target.pointText = Utils.findRequiredViewAsType(source, R.id.point_log_point, "field 'pointText'", TextView.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.point_log_content, "field 'contentText'", TextView.class);
    target.timestampText = Utils.findRequiredViewAsType(source, R.id.point_log_timestamp, "field 'timestampText'", TextView.class);
  }

  @Override
  public void unbind() {
    PointLogItemView target = this.target;
    // Only one unbind is allowed; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointText = null;
    target.contentText = null;
    target.timestampText = null;
  }
}
