/*
 * Shows one photo message full screen, found in Realm by the message id passed in the "m.id"
 * extra. If the message's attachment bytes name a file that exists, Glide decodes that file
 * straight into the zoomable PhotoView. Otherwise Glide downloads the remote path to a cached
 * file, displays it, and saves that file's path back onto the message in a Realm transaction, so a
 * later opening can take the local branch while the file exists. The toolbar shows the sender's
 * region and the message time.
 */
package io.solrizo.video.chat.android.ui.main.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.realm.Realm;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewerActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.image) PhotoView photoView;
    @BindView(R.id.progress) ProgressBar progress;

    /**
     * Managed Message and User objects read from this instance are valid only while it stays open.
     */
    private Realm realm;
    Target<File> imageTarget;

    /**
     * Only the message id travels in the intent; the viewer reloads everything else from Realm.
     */
    public static void start(Activity activity, ImageView view, String messageId) {
        Intent intent = new Intent(activity, PhotoViewerActivity.class);
        intent.putExtra("m.id", messageId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        realm = Realm.getDefaultInstance();

        setContentView(R.layout.photo_viewer_activity);
        ButterKnife.bind(this);

        // Without the extra there is nothing to show, so control falls through to finish at the
        // end.
        if ((getIntent() != null) && (getIntent().getStringExtra("m.id") != null)) {
            String messageId = getIntent().getStringExtra("m.id");
            Message message = realm.where(Message.class).equalTo("uuid", messageId).findFirst();

            // An id that matches no stored message closes the viewer before the toolbar is set up.
            if (message == null) {
                finish();
                return;
            }

            setupToolbar(toolbar);

            User user = realm.where(User.class).equalTo("id", message.getUserId()).findFirst();
            // Title and subtitle are set only when the sender is found in Realm.
            if (user != null) {
                setTitle(user.getRegion());
                toolbar.setSubtitle(SimpleDateFormat.getDateTimeInstance().format(message.getDate()));
            }

            // A local copy of the photo exists: show it directly
            if (message.getAttachment() != null && message.getAttachment().length > 0 && new File(new String(message.getAttachment())).exists()) {
                // The attachment bytes are read as a file path with the platform charset, the same
                // charset getBytes uses when the path is saved below. The listener methods return
                // false so Glide still puts the bitmap or placeholder into the view itself.
                Glide.with(this)
                    .load(new File(new String(message.getAttachment())))
                    .asBitmap().format(DecodeFormat.PREFER_ARGB_8888).dontAnimate()
                    .placeholder(R.drawable.photo_message_error)
                    .listener(new RequestListener<File, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                            if (PhotoViewerActivity.this.progress != null) {
                                PhotoViewerActivity.this.progress.setVisibility(View.GONE);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (PhotoViewerActivity.this.progress != null) {
                                PhotoViewerActivity.this.progress.setVisibility(View.GONE);
                            }
                            if (PhotoViewerActivity.this.photoView != null) {
                                // Tap-to-toggle of the toolbar is attached only after a successful
                                // decode, and only on this local-file branch.
                                photoView.setOnViewTapListener((view, x, y) -> onViewTap(view, x, y));
                            }
                            return false;
                        }

                        private void onViewTap(View view, float x, float y) {
                            boolean visible = PhotoViewerActivity.this.toolbar.getVisibility() == View.VISIBLE;
                            PhotoViewerActivity.this.toolbar.setVisibility(visible? View.GONE: View.VISIBLE);
                        }
                    })
                    .into(photoView);
                return;
            }

            // Otherwise download the photo, show it and remember the downloaded file on the message
            Glide.with(this).load("https://cdn.photos.example/" + message.getRemotePath()).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // On download failure the spinner is hidden and the error drawable, tinted
                    // white, replaces the image.
                    if (PhotoViewerActivity.this.progress != null) {
                        PhotoViewerActivity.this.progress.setVisibility(View.GONE);
                    }
                    if (PhotoViewerActivity.this.photoView != null) {
                        PhotoViewerActivity.this.photoView.setImageResource(R.drawable.photo_message_error);
                        PhotoViewerActivity.this.photoView.setColorFilter(Color.WHITE);
                    }
                }

                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    // When photoView is null the display step is skipped, but the path is still
                    // saved.
                    if (PhotoViewerActivity.this.photoView != null) {
                        Glide.with(PhotoViewerActivity.this).load(resource)
                            .asBitmap().format(DecodeFormat.PREFER_ARGB_8888).dontAnimate()
                            .placeholder(R.drawable.photo_message_error)
                            .listener(new RequestListener<File, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                                    if (PhotoViewerActivity.this.progress != null) {
                                        PhotoViewerActivity.this.progress.setVisibility(View.GONE);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    if (PhotoViewerActivity.this.progress != null) {
                                        PhotoViewerActivity.this.progress.setVisibility(View.GONE);
                                    }
                                    return false;
                                }
                            })
                            .into(photoView);
                    }

                    // The path is written only if it differs from what is stored, which avoids a
                    // write transaction on repeat views; for example, stored bytes for the same
                    // absolute path compare equal under Arrays.equals and nothing is saved.
                    if (message.getAttachment() == null || !Arrays.equals(message.getAttachment(), resource.getAbsolutePath().getBytes())) {
                        RealmHelper.executeTransaction(realm -> saveAttachment(message, resource, realm));
                    }
                }

                // Runs inside the transaction and sets the message's attachment to the downloaded
                // file's absolute path as bytes; the lambda's Realm argument is not used.
                private void saveAttachment(Message message, File resource, Realm realm) {
                    message.setAttachment(resource.getAbsolutePath().getBytes());
                }
            });

            return;
        }

        // Reached only when the intent or its "m.id" extra is missing.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home finishes through supportFinishAfterTransition so any shared-element exit
            // transition can run.
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null) {
            realm.close();
        }
        // Glide.clear cancels a pending load bound to imageTarget when one is set.
        if (imageTarget != null) {
            Glide.clear(imageTarget);
        }
    }
}
