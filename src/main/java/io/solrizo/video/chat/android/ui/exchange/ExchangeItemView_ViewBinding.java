/*
 * Binds ExchangeItemView's icon field to R.id.icon on construction and clears it on unbind; a
 * second unbind throws IllegalStateException. Subclass bindings call this constructor first and
 * super.unbind last.
 */
package io.solrizo.video.chat.android.ui.exchange;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class ExchangeItemView_ViewBinding implements Unbinder {
  private ExchangeItemView target;

  public ExchangeItemView_ViewBinding(ExchangeItemView target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExchangeItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
  }
}
