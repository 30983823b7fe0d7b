/*
 * Shows one row of the blocked list. ButterKnife fills the three view fields once inflation
 * finishes, and bind then shows a Medal's image or a placeholder, along with its name.
 */
package io.solrizo.video.chat.android.ui.main.more.blocked;

import io.solrizo.video.chat.android.R;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.solrizo.video.chat.android.data.model.realm.Medal;
import io.solrizo.video.chat.android.util.ImageLoader;
import io.solrizo.video.chat.android.util.glide.CircleTransformation;

public class BlockedUserItemView extends LinearLayout {
  private final CircleTransformation imageLoader;

  @BindView(R.id.profile)
  ImageView profileImage;
  @BindView(R.id.display_name)
  TextView displayNameText;
  @BindView(R.id.unblock)
  Button unblockButton;

  /**
   * Layout inflation calls this (Context, AttributeSet) constructor.
   */
  public BlockedUserItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // One CircleTransformation is made per view and reused by every bind call.
    this.imageLoader = new CircleTransformation(context);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // This runs after the children exist; until then the bound fields are null.
    ButterKnife.bind(this);
  }

  public void bind(Medal user) {
    ImageLoader.loadImageOrPlaceholder(profileImage, user.getMedalName(), user.getMedalLevel(), user.getMedalIcon(),
        imageLoader);

    displayNameText.setText(user.getMedalName());
  }
}
