/*
 * Binds SplashActivity.logoImage to the required R.id.logo ImageView in the given view, and
 * findRequiredViewAsType fails if that view is absent or of another type. unbind nulls the field
 * and the stored target, so calling it a second time throws IllegalStateException.
 */
package io.solrizo.video.chat.android.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logoImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoImage = null;
  }
}
