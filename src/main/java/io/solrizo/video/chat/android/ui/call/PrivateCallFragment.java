/*
 * Runs the video screen of a one-to-one call: local and remote video, chat bubbles, typing dots,
 * hearts, gifts and the control bar. onCreate takes the EGL context, peer client and signaler from
 * CallService, and onViewCreated attaches the renderers to the client. Incoming Record messages
 * are sorted by kind: 1 is text, 0 is typing and 4 is a heart. Outgoing records use the same
 * kinds. callActive, set by onAudioManagerReady, gates both sending and showing messages.
 * pauseCall releases the client, renderers, audio manager and EGL base, and onDestroy always calls
 * it.
 */
package io.solrizo.video.chat.android.ui.call;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.renrorix.signaling.client.model.PeerInfo;

import io.solrizo.video.chat.android.util.Logger;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.AppCatalog;
import io.solrizo.video.chat.android.proto.messages.ChatMessages;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Record;
import io.solrizo.video.chat.android.protocol.chat.ChatProto.Dimensions;
import io.solrizo.video.chat.android.service.call.CallService;
import io.solrizo.video.chat.android.ui.widget.PulsingDotsDrawable;
import io.solrizo.video.chat.android.ui.widget.sheet.GiftSheet;
import io.solrizo.video.chat.android.ui.widget.hearts.HeartLayout;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.ToastUtils;

import java.util.List;

import org.webrtc.RendererCommon;

public class PrivateCallFragment extends BaseCallFragment implements RendererCommon.RendererEvents {
  @BindView(R.id.profile_holder) View profileHolder;
  @BindView(R.id.progress_holder) View progressHolder;
  @BindView(R.id.logo) ImageView logo;
  @BindViews({R.id.id_watermark0, R.id.id_watermark1, R.id.id_watermark2}) List<TextView> idTexts;

  /**
   * Takes no arguments. The peer is read from the host activity in onCreate instead.
   */
  public static PrivateCallFragment resumeCall() {
    return new PrivateCallFragment();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    App.get(getContext()).setNotificationsEnabled(true);

    Logger.debug("onCreate");

    // These must be in place before onViewCreated attaches the renderers to callClient.
    eglBase = CallService.getEglBase();
    callClient = CallService.getPeerClient();
    callMedia = CallService.getSignaler();

    // peer stays null if the host has no user. The later peer guards in showMessage rely on that.
    if (getActivity() != null && ((CallActivity) getActivity()).user != null) {
      peer = PeerInfo.fromUser(((CallActivity) getActivity()).user);
    }
  }

  /**
   * Returning this sends renderer callbacks to onFirstFrameRendered and onFrameResolutionChanged.
   */
  @Override RendererCommon.RendererEvents createRendererEvents() {
    return this;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Logger.debug("onCreateView");

    View view = inflater.inflate(R.layout.video_call_fragment, container, false);
    ButterKnife.bind(this, view);

    ((RelativeLayout.LayoutParams) controls.getLayoutParams()).topMargin = 0;
    controls.setPrivateCall(true);
    controls.applyCallMode();
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Logger.debug("onViewCreated");

    if (callClient != null) callClient.attachRenderers(localRender, remoteRender);
    bindPeer(peer, false);

    // An incoming call clears the remote background at once. Otherwise it stays until the first
    // frame arrives, via pipParams.
    if (getActivity() instanceof IncomingCallActivity) {
      remoteRender.setBackgroundColor(Color.TRANSPARENT);
    }
    // The call may have connected before this view was made.
    if (callActive) onAudioManagerReady();
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // All three watermark views show the same current user id.
    for (TextView idText : idTexts) {
      idText.setText(String.valueOf(App.get(getContext()).dataManager.getUserId()));
    }
  }

  /**
   * Order matters: the peer client goes first, then the renderers, then the audio manager, and the
   * EGL base last, because the renderers draw with it. Each member is nulled, so a second call, as
   * from onDestroy after the activity's own call, skips them.
   */
  public void pauseCall() {
    CallService.releasePeerClient();

    if (localRender != null) {
      localRender.release();
      localRender = null;
    }
    if (remoteRender != null) {
      remoteRender.release();
      remoteRender = null;
    }
    if (audioManager != null) {
      audioManager.stop();
      audioManager = null;
    }

    CallService.releaseEglBase();
  }

  @Override public void onDestroy() {
    pauseCall();
    super.onDestroy();

    App.get(getContext()).setNotificationsEnabled(true);
  }

  /**
   * callActive is set before the null check, so a connection that arrives before the view exists
   * is remembered and replayed in onViewCreated.
   */
  public void onAudioManagerReady() {
    Logger.debug("onIceConnected");
    callActive = true;
    if (progressHolder == null) return;
    progressHolder.setVisibility(View.GONE);
    controls.setLoadingVisibility(View.GONE);
  }

  /**
   * May be called off the main thread, so display is posted to the UI thread. Messages arriving
   * before the call is active or after the client is gone are dropped.
   */
  public void onMessageReceived(Record message) {
    if (callClient != null && callActive) {
      getActivity().runOnUiThread(() -> showMessage(message));
    } else {
      Logger.warn("User Left");
    }
  }

  private void showMessage(Record message) {
    switch (message.kind) {
      // text message
      case 1:
        recentMessages.add(message);
        Logger.debug("messages=%s", recentMessages.toString());
        // startTime marks the last text. The typing handler treats text older than 6000 ms as
        // expired.
        startTime = System.currentTimeMillis();

        if (incomingBubble != null && incomingMessageText != null) {
          incomingMessageText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
          incomingMessageText.setText(message.label);
          incomingBubble.clearAnimation();
          incomingBubble.setVisibility(View.VISIBLE);
          incomingBubble.setAlpha(1.0f);
          // The bubble stays opaque for 3 s, then fades over 3 s, so it has faded by about 6 s.
          // That matches the typing threshold.
          incomingBubble.animate().alpha(0.0f).setStartDelay(3000).setDuration(3000).start();
        }
        break;
      // typing state, "1" while the peer is typing
      case 0:
        if ("1".equals(message.label)) {
          if (incomingBubble != null && incomingMessageText != null) {
            if (messageStyle == null) {
              messageStyle = new PulsingDotsDrawable();
            }

            // Example: a typing event 4 s after a text keeps the text beside the dots, while one 7
            // s after clears it first.
            if (System.currentTimeMillis() - startTime >= 6000) incomingMessageText.setText("");

            messageStyle.setColor(incomingMessageText.getCurrentTextColor());
            incomingMessageText.setCompoundDrawablesWithIntrinsicBounds(messageStyle, null, null, null);

            incomingBubble.clearAnimation();
            incomingBubble.setAlpha(1.0f);
            incomingBubble.setVisibility(View.VISIBLE);
          }
        } else {
          if (incomingBubble != null && incomingMessageText != null) {
            incomingMessageText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            // Typing stopped: the dots go, and the bubble is hidden only if the last text is at
            // least 6 s old. Otherwise its fade keeps running.
            if (System.currentTimeMillis() - startTime >= 6000) {
              incomingBubble.clearAnimation();
              incomingBubble.setVisibility(View.GONE);
              incomingMessageText.setText("");
            }
          }
        }
        break;
      // heart tap
      case 4:
        // The heart uses the peer's color. It is skipped if peer was never set.
        if (peer != null && controls != null) controls.heartLayout.addHeart(peer.heartColor);
        break;
    }
  }

  public void updatePoints(int points) {
    if (controls != null) {
      controls.setPoints(points);
    }
  }

  public void updateHeight(int height) {
    if (controls != null) {
      controls.setHeight(height);
    }
  }

  public void onGiftSent(CallInfo purchaseRequest) {
    if (controls != null) {
      // peer is read without a null check here. The gift name comes from the string resource in
      // purchaseRequest.height.
      Snackbar.make(controls, getString(R.string.gift_sent, peer.name, getString(purchaseRequest.height).toLowerCase()), Snackbar.LENGTH_LONG).show();
      // The heart burst is capped at 10. Example: a width of 50 shows 10 hearts, and a width of 3
      // shows 3.
      controls.showHearts(((CallActivity) getActivity()).dataStore.getProfile().getHeartColor(), Math.min(purchaseRequest.width, 10));

      Answers.getInstance().logCustom(new CustomEvent("Gift Sent").putCustomAttribute("Sku", purchaseRequest.label).putCustomAttribute("Hearts", purchaseRequest.width));
    }
  }

  public void onGiftReceived(CallInfo purchaseRequest) {
    if (controls != null) {
      Snackbar.make(controls, getString(R.string.gift_received, peer.name, getString(purchaseRequest.height).toLowerCase()), Snackbar.LENGTH_LONG).show();
      controls.showHearts(((CallActivity) getActivity()).dataStore.getProfile().getHeartColor(), Math.min(purchaseRequest.width, 10));
    }
  }
  // -----Implementation of RendererEvents-----
  @Override public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
  }

  @Override public void onFirstFrameRendered() {
    // Renderer callbacks come off the UI thread, so the view change is posted.
    getActivity().runOnUiThread(() -> pipParams());
  }

  private void pipParams() {
    if (remoteRender != null) {
      remoteRender.setBackgroundColor(Color.TRANSPARENT);
    }
  }

  @Override public void onSendMessage(String message) {
    if (callClient != null && callActive) {
      ChatMessages.Record record = new ChatMessages.Record();
      record.kind = 1;
      // The record is stamped with server time from the activity and kept in recentMessages beside
      // received texts.
      record.id = ((CallActivity) getActivity()).getServerTime();
      record.label = message;

      recentMessages.add(record);
      Logger.debug("messages=%s", recentMessages.toString());

      callClient.send(record);
      outgoingMessageText.setText(message);
      outgoingBubble.clearAnimation();
      outgoingBubble.setVisibility(View.VISIBLE);
      outgoingBubble.setAlpha(1.0f);
      // The outgoing bubble holds for 2 s, then fades over 3 s.
      outgoingBubble.animate().alpha(0.0f).setStartDelay(2000).setDuration(3000).start();

      Answers.getInstance().logCustom(new CustomEvent("In Call").putCustomAttribute("Type", "Private").putCustomAttribute("Action", "Message"));
    } else {
      Logger.warn("User Left");
    }
  }

  @Override public void onTypingChanged(boolean typing) {
    if (callClient != null && callActive) {
      ChatMessages.Record record = new ChatMessages.Record();
      record.kind = 0;
      // "1" and "0" are the labels the receiving showMessage checks for typing on and off.
      record.label = typing ? "1" : "0";
      callClient.send(record);
    }
  }

  @Override public void onPrivateMessageClicked() {

  }

  @Override public void onCloseClicked() {
    getActivity().onBackPressed();
  }

  /**
   * The local heart uses the user's own color. A kind 4 record is sent only if the client still
   * exists.
   */
  @Override public void onHeartClicked(HeartLayout heartLayout) {
    if (callActive && getActivity() != null) {
      heartLayout.addHeart(((CallActivity) getActivity()).dataStore.getProfile().getHeartColor());

      if (callClient != null) {
        ChatMessages.Record record = new ChatMessages.Record();
        record.kind = 4;
        callClient.send(record);

        Answers.getInstance().logCustom(new CustomEvent("In Call").putCustomAttribute("Type", "Private").putCustomAttribute("Action", "Hearts"));
      }
    }
  }

  @Override public void onGiftClicked() {
    Logger.debug("Send Gift Click Popup");
    GiftSheet giftSheet = new GiftSheet(getContext());
    giftSheet.setListener((index) -> sendGift(index));
    giftSheet.show();

    Answers.getInstance().logContentView(new ContentViewEvent().putContentName("View Gift Menu"));
  }

  /**
   * index selects from AppCatalog.gifts, and info.width is checked against the point balance.
   * Example: with 300 points, a width of 150 is sent at once, and a width of 250 needs
   * confirmation. With 100 points, a width of 150 shows the buy snackbar.
   */
  private void sendGift(int index) {
    CallInfo info = AppCatalog.gifts[index];
    if (AppPreferences.getPoint(getContext()) >= info.width) {
      if (info.width > 200) {
        // The full-screen flags are reapplied around the sheet and dialog. The dismiss listener
        // restores them again whether OK or cancel closed the dialog.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        DialogBuilder.create(getContext())
            .setMessage(getString(R.string.would_you_like_to_gift, peer.name, getString(info.height).toLowerCase()))
            .setPositiveButton(android.R.string.ok, (di, which) -> confirmGift(info, di, which))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
            .setOnDismissListener((di) -> onGiftDialogDismissed(di));
      } else {
        if (callMedia != null) callMedia.sendGift(info.label);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      }
    } else {
      ToastUtils.showSnackbar(controls, R.string.not_enough_hearts_to_send_gift, -1, R.string.buy, (view) -> onGiftBuyClick(view));
    }
  }

  /**
   * Called only from the dialog's OK button. The dialog arguments are unused.
   */
  private void confirmGift(CallInfo info, DialogInterface dialog, int which) {
    if (callMedia != null) callMedia.sendGift(info.label);
  }

  private void onGiftDialogDismissed(DialogInterface dialogInterface) {
    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }

  private void onGiftBuyClick(View view) {
    showPurchaseDialog();
  }

  @Override public void onRegionChanged(String region) {
  }

  /**
   * Toggles between two states: profile and controls shown, or only the logo shown.
   */
  @Override protected void toggleControls() {
    if (controls != null) {
      if (controls.getVisibility() == View.VISIBLE) {
        profileHolder.setVisibility(View.GONE);
        controls.setVisibility(View.GONE);
        logo.setVisibility(View.VISIBLE);
      } else {
        profileHolder.setVisibility(View.VISIBLE);
        controls.setVisibility(View.VISIBLE);
        logo.setVisibility(View.GONE);
      }
    }
  }

  @Override public void onVideoViewClick(View videoView) {
  }

  /**
   * Returns true only when a camera switch was requested. Otherwise the caller learns nothing
   * changed.
   */
  @Override public boolean onCameraToggleRequested() {
    if (callActive && callClient != null) {
      callClient.switchCamera();
      Answers.getInstance().logCustom(new CustomEvent("In Call").putCustomAttribute("Type", "Private").putCustomAttribute("Action", "Toggle Camera"));
      return true;
    }

    return false;
  }

  /**
   * dimensions.width is what goes to setHeight.
   */
  @Override public void onDimensionsChanged(Dimensions dimensions) {
    if (controls != null) {
      controls.setHeight(dimensions.width);
    }
  }

  /**
   * Shows the last-minute alert with a buy action that opens the purchase dialog.
   */
  public void wrapContentParams() {
    ToastUtils.makeSnackbar(controls, R.string.last_minute_alert, R.string.buy_hearts, PrivateCallFragment.this::onLastMinuteBuyClick).show();
  }

  private void onLastMinuteBuyClick(View view) {
    showPurchaseDialog();
  }

  @Override public void onSessionStarted() {
  }

  @Override public void onSessionStopped() {
  }
}
