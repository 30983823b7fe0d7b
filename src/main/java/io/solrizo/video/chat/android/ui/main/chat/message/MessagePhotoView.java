/*
 * Shows an image message and picks where to load the picture from according to delivery state.
 * Messages still sending or failed load the local Uri held in the text. Sent messages load the
 * file path stored in the attachment if that file exists. Otherwise they download from the remote
 * path in the text and write the downloaded file's path back into the message through a Realm
 * transaction, so later binds take the local-file branch. The progress view and the pending
 * download are per-view state that each bind resets.
 */
package io.solrizo.video.chat.android.ui.main.chat.message;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.ui.widget.RadialProgressView;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.realm.Realm;

import java.io.File;
import java.util.Arrays;
import timber.log.Timber;

public class MessagePhotoView extends BaseMessageView {
    @BindView(R.id.message_image)
    public ImageView messageImage;
    @BindView(R.id.progress)
    public RadialProgressView progressBar;

    /**
     * Reassigned to the current message's uuid on every bind.
     */
    public String uuid;

    /**
     * The pending download target, kept so the next bind can cancel it; null when no download is
     * pending.
     */
    Target<File> loadRequest;

    public MessagePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);
    }

    /**
     * Widens access to public and otherwise keeps the base behaviour.
     */
    @Override
    public void setColors(int basePadding, int arrowPadding, int horizontalPadding, int verticalPadding, int textColor,
                                    ColorFilter colorFilterIncoming) {
        super.setColors(basePadding, arrowPadding, horizontalPadding, verticalPadding, textColor, colorFilterIncoming);
    }

    @Override
    public void bind(Message message, User currentUser, User otherUser, boolean isIncoming, boolean fullBubble) {
        uuid = message.getUuid();
        setBubbleBackground(bubbleView, isIncoming, fullBubble);

        super.bind(message, currentUser, otherUser, isIncoming, fullBubble);
        if (isIncoming) {
            // A fixed padding of 3 lets the image nearly fill the bubble; full bubbles add
            // arrowPadding on the arrow side.
            bubbleView.setPadding(fullBubble ? 3 + arrowPadding : 3, 3, 3, 3);
        } else {
            bubbleView.setPadding(3, 3, fullBubble ? 3 + arrowPadding : 3, 3);
        }

        // A sending photo shows an empty progress ring. Other photos hide it until a download
        // starts.
        if (message.getDeliveryStatus() == 0) {
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(0, false);
        } else {
            progressBar.setVisibility(GONE);
        }

        // A recycled view may still hold a download for its previous message. Clearing it keeps
        // that callback from setting this view's image or writing a path into the old message.
        if (loadRequest != null) {
            Glide.clear(loadRequest);
            loadRequest = null;
        }

        // messages still being sent (0) or failed (-1) show the local image
        if (message.getDeliveryStatus() == 0
                || message.getDeliveryStatus() == -1) {
            // Disk caching is off for the local image. The sent time used as signature gives
            // different messages with the same Uri separate cache entries.
            Glide.with(getContext()).load(Uri.parse(message.getText()))
                    .signature(new StringSignature(String.valueOf(message.getSentAt()))) // cache key follows the message time
                    .placeholder(R.drawable.photo_message_error).diskCacheStrategy(DiskCacheStrategy.NONE).into(messageImage);
        } else if (message.getAttachment() != null && message.getAttachment().length > 0
                && new File(new String(message.getAttachment())).exists()) {
            // The stored path is read with the same default charset that wrote it, and the decoded
            // result is cached on disk.
            Glide.with(getContext())
                    .load(new File(new String(message.getAttachment())))
                    .placeholder(R.drawable.photo_message_error).diskCacheStrategy(DiskCacheStrategy.RESULT).into(messageImage);
        } else {
            // Copied into a local for the callback logs, because the uuid field changes when the
            // view is rebound.
            final String _uuid = uuid;
            loadRequest = Glide.with(getContext()).load("http://cdn.example/" + message.getText())
                    .downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            progressBar.setVisibility(VISIBLE);
                            progressBar.setProgress(0, true);
                            Timber.d("onLoadStarted uuid=%s", _uuid);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Timber.d("onLoadFailed uuid=%s", _uuid);
                            messageImage.setImageResource(R.drawable.photo_message_error);
                            progressBar.setVisibility(GONE);
                        }

                        @Override
                        public void onResourceReady(File file, GlideAnimation<? super File> transition) {
                            Timber.d("onResourceReady uuid=%s resource=%s", _uuid, file);
                            // A second Glide request displays the downloaded file in the image
                            // view.
                            Glide.with(getContext()).load(file).into(messageImage);
                            // The path is stored only when it differs from the current attachment,
                            // so a repeat download of the same file writes nothing.
                            if (message.getAttachment() == null || !Arrays.equals(
                                    message.getAttachment(), file.getAbsolutePath().getBytes())) {
                                RealmHelper.executeTransaction(
                                        (realm) -> storeFilePath(message, file, realm));
                            }
                            progressBar.setVisibility(GONE);
                        }

                        private void storeFilePath(Message message, File file, Realm realm) {
                            message.setAttachment(file.getAbsolutePath().getBytes());
                        }
                    });
        }
    }
}
