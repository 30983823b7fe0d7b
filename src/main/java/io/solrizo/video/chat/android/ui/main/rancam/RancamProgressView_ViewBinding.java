/*
 * Assigns the progress bar and message text fields of a progress view from a source hierarchy and
 * nulls them again in unbind, which throws if the bindings were already cleared.
 */
package io.solrizo.video.chat.android.ui.main.rancam;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class RancamProgressView_ViewBinding implements Unbinder {
  private RancamProgressView target;

  public RancamProgressView_ViewBinding(RancamProgressView target, View source) {
    this.target = target;

    // Both lookups are required and typed, so a layout lacking progress or progress_message, or
    // using another widget class there, fails at bind time.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.progress_message, "field 'message'", TextView.class);
  }

  @Override
  public void unbind() {
    RancamProgressView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.message = null;
  }
}
