/*
 * Connects PhotoViewerActivity's three view fields to the views with ids toolbar, image and
 * progress under a given root, and clears them again on unbind.
 */
package io.solrizo.video.chat.android.ui.main.chat;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewerActivity_ViewBinding implements Unbinder {
  private PhotoViewerActivity target;

  public PhotoViewerActivity_ViewBinding(PhotoViewerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view is missing or of the wrong type, naming the field
    // in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.photoView = Utils.findRequiredViewAsType(source, R.id.image, "field 'photoView'", PhotoView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PhotoViewerActivity target = this.target;
    // A second unbind throws because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.photoView = null;
    target.progress = null;
  }
}
