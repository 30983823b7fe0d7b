/*
 * Binds the intro fragment's image switcher field and routes clicks on the start view to
 * onStartClick, passing the clicked view. unbind clears the field and the listener and throws if
 * called twice.
 */
package io.solrizo.video.chat.android.ui.main.rancam;

import android.view.View;
import android.widget.ImageSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class RancamIntroFragment_ViewBinding implements Unbinder {
  private RancamIntroFragment target;

  private View startView;

  public RancamIntroFragment_ViewBinding(final RancamIntroFragment target, View source) {
    this.target = target;

    target.switcher = Utils.findRequiredViewAsType(source, R.id.switcher, "field 'switcher'", ImageSwitcher.class);
    View view;
    view = Utils.findRequiredView(source, R.id.start, "method 'onStartClick'");
    // The start view has no field on the fragment, so this reference is the only way unbind can
    // remove its click listener.
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RancamIntroFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switcher = null;

    startView.setOnClickListener(null);
    startView = null;
  }
}
