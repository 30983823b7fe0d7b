package io.solrizo.video.chat.android.ui.call;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.renrorix.inapp.v3.Purchase;
import com.renrorix.inapp.v3.PurchaseManager;
import com.renrorix.signaling.AudioManager;
import com.renrorix.signaling.PeerConnectionClient;
import com.renrorix.signaling.SignalingClient;
import com.renrorix.signaling.client.model.PeerInfo;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.AppCatalog;
import io.solrizo.video.chat.android.network.request.SavePurchaseTask;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Record;
import io.solrizo.video.chat.android.protocol.chat.ChatProto.Dimensions;
import io.solrizo.video.chat.android.ui.fragment.PlainFragment;
import io.solrizo.video.chat.android.ui.main.rancam.RancamControlView;
import io.solrizo.video.chat.android.ui.store.StoreItem;
import io.solrizo.video.chat.android.ui.widget.PulsingDotsDrawable;
import io.solrizo.video.chat.android.ui.widget.hearts.HeartLayout;
import io.solrizo.video.chat.android.ui.widget.sheet.HeartSheet;
import io.solrizo.video.chat.android.util.AgeFormatter;
import io.solrizo.video.chat.android.util.BoundedQueue;
import io.solrizo.video.chat.android.util.DrawableHelper;
import io.solrizo.video.chat.android.util.ImageLoader;
import io.solrizo.video.chat.android.util.glide.PrivateProfileTransformation;
import io.solrizo.video.chat.android.util.glide.RandomProfileTransformation;

import java.util.Locale;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * The video screen of a call: the local and remote renderers, the call controls, the message
 * bubbles and the peer's profile, the call's audio, and buying hearts during the call. A subclass
 * takes the WebRTC client, signaler and EGL context of its call and handles the controls.
 */
public abstract class BaseCallFragment extends PlainFragment
    implements RancamControlView.RancamControlListener, PurchaseManager.PurchaseListener {
  @BindView(R.id.local_video_view) SurfaceViewRenderer localRender;
  @BindView(R.id.remote_video_view) SurfaceViewRenderer remoteRender;
  @BindView(R.id.controls) RancamControlView controls;
  @BindView(R.id.incoming_message_bubble) FrameLayout incomingBubble;
  @BindView(R.id.incoming_message_text) TextView incomingMessageText;
  @BindView(R.id.outgoing_message_bubble) FrameLayout outgoingBubble;
  @BindView(R.id.outgoing_message_text) TextView outgoingMessageText;
  @BindView(R.id.profile_image) ImageView profileImage;
  @BindView(R.id.profile_text) TextView profileText;
  @BindView(R.id.location) TextView locationText;

  EglBase eglBase;
  PeerConnectionClient callClient;
  SignalingClient callMedia;
  PeerInfo peer;
  AudioManager audioManager;
  PurchaseManager purchaseManager;
  /** Set once the call is connected; until then messages are neither sent nor shown. */
  boolean callActive;
  PulsingDotsDrawable messageStyle;
  /** The last text messages of the call, both ways. */
  BoundedQueue<Record> recentMessages = new BoundedQueue<>(20);
  /** When the last text message arrived. */
  long startTime;
  private Subscription purchaseSubscription;

  /**
   * The events of the remote renderer.
   */
  abstract RendererCommon.RendererEvents createRendererEvents();

  public abstract void onSendMessage(String message);

  public abstract void onHeartClicked(HeartLayout heartLayout);

  /**
   * A tap on the local video.
   */
  public abstract void onVideoViewClick(View videoView);

  /**
   * A balance report of the call; width is the cash.
   */
  public abstract void onDimensionsChanged(Dimensions dimensions);

  /**
   * A purchase of hearts has started.
   */
  public abstract void onSessionStarted();

  /**
   * The purchase started before has ended, bought or not.
   */
  public abstract void onSessionStopped();

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Without the EGL context of the call (the call has already ended) the renderers stay
    // uninitialized and show nothing.
    if (eglBase != null) {
      localRender.init(eglBase.getEglBaseContext(), null);
      remoteRender.init(eglBase.getEglBaseContext(), createRendererEvents());
    }
    localRender.setZOrderMediaOverlay(true);
    localRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
    localRender.setMirror(true);
    remoteRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
    remoteRender.setMirror(false);
    localRender.setOnClickListener(this::onVideoViewClick);
    remoteRender.setOnClickListener(v -> toggleControls());
    controls.setListener(this);

    audioManager = AudioManager.create(getContext(), null);
    audioManager.start();
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    purchaseManager = new PurchaseManager(getActivity(), this,
        App.get(getContext()).dataManager.getUserId(), false);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (purchaseManager == null || !purchaseManager.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override public void onDestroyView() {
    if (purchaseSubscription != null) {
      purchaseSubscription.unsubscribe();
      purchaseSubscription = null;
    }
    super.onDestroyView();
  }

  /**
   * Shows the peer's picture, name and country. A random chat peer is shown by name only, a
   * private call peer with the age.
   */
  void bindPeer(PeerInfo peer, boolean random) {
    if (peer == null || profileImage == null || profileText == null || locationText == null) {
      return;
    }
    ImageLoader.loadImageOrPlaceholder(profileImage, peer.name, peer.heartColor, peer.avatar,
        random ? new RandomProfileTransformation(getContext()) : new PrivateProfileTransformation(getContext()));
    profileText.setText(random ? peer.name : peer.name + ", " + AgeFormatter.format(peer.birthday));
    String country = peer.country != null ? peer.country : "";
    locationText.setText(new Locale(Locale.getDefault().getLanguage(), country.toUpperCase(Locale.ROOT)).getDisplayCountry());
    locationText.setCompoundDrawablesWithIntrinsicBounds(DrawableHelper.getDrawable(getContext(), country), null, null, null);
    profileImage.setVisibility(View.VISIBLE);
    profileText.setVisibility(View.VISIBLE);
    locationText.setVisibility(View.VISIBLE);
  }

  /**
   * Offers the heart packages; the chosen one is bought through the purchase manager.
   */
  void showPurchaseDialog() {
    HeartSheet heartSheet = new HeartSheet(getContext());
    heartSheet.setListener(this::onHeartPackageSelected);
    heartSheet.show();
  }

  private void onHeartPackageSelected(int index) {
    StoreItem item = AppCatalog.StoreCatalog.heartPackages[index];
    if (purchaseManager != null && purchaseManager.isReady()) {
      onSessionStarted();
      purchaseManager.purchase(item);
    }
  }

  /**
   * The purchase is sent to the server, which credits the hearts; the new balance is shown.
   */
  @Override public void onPurchaseCompleted(Purchase purchase) {
    purchaseSubscription = SavePurchaseTask.create(getContext(), purchase)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(balance -> {
          if (controls != null) {
            controls.setPoints(balance.width);
          }
          onSessionStopped();
        }, error -> {
          Timber.w(error, "Failed to submit the purchase");
          onSessionStopped();
        });
  }

  @Override public void onPurchaseFailed(StoreItem item, int responseCode) {
    Timber.d("purchase of %s failed responseCode=%d", item.sku, responseCode);
    onSessionStopped();
  }

  /**
   * Shows or hides the controls.
   */
  protected void toggleControls() {
    if (controls != null) {
      controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
  }

  @Override public boolean onKeyboardToggleRequested(boolean showKeyboard) {
    return callActive;
  }

  @Override public void onMessageSent(String message) {
    onSendMessage(message);
  }

  @Override public void onHeartsClicked(HeartLayout layout) {
    onHeartClicked(layout);
  }

  /**
   * Reports are made in random chats only.
   */
  @Override public void onReportClicked(View view) {
  }

  @Override public void onStoreClicked() {
    showPurchaseDialog();
  }
}
