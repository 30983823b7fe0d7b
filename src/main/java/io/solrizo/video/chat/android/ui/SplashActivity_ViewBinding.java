package io.solrizo.video.chat.android.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.a.c_2;

import io.solrizo.video.chat.android.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Binds the logo view by id; the lookup fails when R.id.logo is missing from the layout.
   */
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.logoImage = c_2.b(source, R.id.logo, "field 'logoImage'", ImageView.class);
  }

  @Override
  public void a() {
    // Unbinding twice throws; afterwards logoImage is null, which navigateNext checks.
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoImage = null;
  }
}
