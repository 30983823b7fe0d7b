/*
 * Wraps a progress bar and a message text in a LinearLayout whose gravity switches between full
 * centring and vertical centring. The children are bound in onFinishInflate, so setText works only
 * once the view has been inflated from XML.
 */
package io.solrizo.video.chat.android.ui.main.rancam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.solrizo.video.chat.android.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class RancamProgressView extends LinearLayout {
  @BindView(R.id.progress)
  ProgressBar progress;

  @BindView(R.id.progress_message)
  TextView message;

  public RancamProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Binding must wait until inflation has added the children, since the lookups search this
    // view's own hierarchy; the returned unbinder is discarded.
    ButterKnife.bind(this);
  }

  public void setText(int resId) {
    message.setText(resId);
  }

  public void setText(CharSequence text) {
    message.setText(text);
  }

  public void centerContent() {
    setGravity(Gravity.CENTER);
  }

  public void centerVertically() {
    setGravity(Gravity.CENTER_VERTICAL);
  }

  /**
   * Used while the progress sits under the ad, for an incoming call or a new peer.
   */
  public void setCompactMode() {
    // Compact mode centres only vertically, leaving horizontal placement to the gravity's default.
    centerVertically();
  }

  public void setNormalMode() {
    centerContent();
  }
}
