/*
 * Binds HistoryActivity's toolbar, list, progress bar, empty text and balance text by id when
 * ButterKnife.bind runs, and nulls them all on unbind.
 */
package io.solrizo.video.chat.android.ui.main.more.history;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
    this.target = target;

    // Each of the five lookups throws when its id is missing or the view type differs, so the
    // layout must hold all five views whatever history type is shown.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_title, "field 'emptyText'", TextView.class);
    target.pointText = Utils.findRequiredViewAsType(source, R.id.point, "field 'pointText'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryActivity target = this.target;
    // unbind may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.list = null;
    target.progress = null;
    target.emptyText = null;
    target.pointText = null;
  }
}
