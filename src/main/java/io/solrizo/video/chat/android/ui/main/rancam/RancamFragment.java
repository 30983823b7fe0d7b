/*
 * Runs a one-to-one video chat screen by connecting WebRTC renderers and a peer connection to a
 * signaling client, reacting to their callbacks, and driving the UI through numbered connection
 * states. Signaling and peer callbacks can arrive off the main thread, so most of them hand off to
 * a private UI method through runOnUiThread, and onStateChanged reposts itself when it is not on
 * the main looper. Setup follows the lifecycle: views are bound in onCreateView, renderers, peer
 * connection and audio start in onViewCreated, and the purchase manager and signaling connection
 * start in onActivityCreated. Nearly every handler reads roomId, privateCallId, inCall and
 * cameraSwapped to decide whether a call is private and whether in-call actions are allowed. Chat
 * text, typing state, hearts and reports travel between peers as Record objects sent through the
 * peer connection.
 */
package io.solrizo.video.chat.android.ui.main.rancam;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdView;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.renrorix.inapp.v3.Purchase;
import com.renrorix.inapp.v3.PurchaseManager;
import com.renrorix.signaling.AudioManager;
import com.renrorix.signaling.PeerConnectionClient;
import com.renrorix.signaling.Signaling;
import com.renrorix.signaling.SignalingClient;

import io.solrizo.video.chat.android.util.Logger;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.AppCatalog.StoreCatalog;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Response2;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Detail;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Record;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Reply;
import io.solrizo.video.chat.android.protocol.chat.ChatProto.Dimensions;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Info;
import io.solrizo.video.chat.android.service.ReportIntentService;
import io.solrizo.video.chat.android.ui.fragment.PlainFragment;
import io.solrizo.video.chat.android.ui.call.CallInfo;
import io.solrizo.video.chat.android.ui.dialog.IncomingCallDialogFragment;
import io.solrizo.video.chat.android.ui.dialog.MessageDialogFragment;
import io.solrizo.video.chat.android.ui.store.StoreItem;
import io.solrizo.video.chat.android.ui.widget.PulsingDotsDrawable;
import io.solrizo.video.chat.android.ui.widget.RancamViewPager;
import io.solrizo.video.chat.android.ui.widget.hearts.HeartLayout;
import io.solrizo.video.chat.android.ui.widget.sheet.HeartSheet;
import io.solrizo.video.chat.android.ui.widget.sheet.OptionSheet;
import io.solrizo.video.chat.android.util.AgeFormatter;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.BoundedQueue;
import io.solrizo.video.chat.android.util.ColorUtils;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.DisplayUtils;
import io.solrizo.video.chat.android.util.DrawableHelper;
import io.solrizo.video.chat.android.util.ErrorMessages;
import io.solrizo.video.chat.android.util.ImageLoader;
import io.solrizo.video.chat.android.util.LayoutRuleHelper;
import io.solrizo.video.chat.android.util.NumberParser;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.TextViewUtils;
import io.solrizo.video.chat.android.util.ToastHelper;
import io.solrizo.video.chat.android.util.ToastUtils;
import io.solrizo.video.chat.android.util.glide.PrivateProfileTransformation;
import io.solrizo.video.chat.android.util.glide.RandomProfileTransformation;
import io.grpc.Status;
import io.grpc.StatusException;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

/**
 * One object receives signaling, peer connection, camera, purchase, incoming call, pager and
 * control callbacks. Any of them can arrive after media has been released or views unbound, so
 * handlers check peerConnection, roomConnection or the views before using them.
 */
public class RancamFragment extends PlainFragment
        implements Signaling.SignalingEvents,
        Signaling.StateListener,
        PeerConnectionClient.PeerConnectionEvents,
        PurchaseManager.PurchaseListener,
        IncomingCallDialogFragment.IncomingCallListener,
        RancamActivity.PageSwitchListener,
        RancamControlView.RancamControlListener,
        CameraVideoCapturer.CameraEventsHandler {


    @BindView(R.id.profile_image) ImageView profileImage;
    @BindView(R.id.profile_text) TextView profileText;
    @BindView(R.id.location_text) TextView locationText;

    /**
     * Each renderer sits in its own FrameLayout so that swapRenders can move the two
     * SurfaceViewRenderers between the containers.
     */
    @BindView(R.id.watermark_image) ImageView watermarkImage;
    @BindView(R.id.local_render) SurfaceViewRenderer localRender;
    @BindView(R.id.local_render_layout) FrameLayout localRenderLayout;
    @BindView(R.id.remote_render) SurfaceViewRenderer remoteRender;
    @BindView(R.id.remote_render_layout) FrameLayout remoteRenderLayout;

    @BindView(R.id.progress) RancamProgressView progress;
    @BindView(R.id.controls) RancamControlView controls;

    @BindView(R.id.incomingBubble) FrameLayout incomingBubble;
    @BindView(R.id.incomingMessageText) TextView incomingMessageText;
    @BindView(R.id.outgoingBubble) FrameLayout outgoingBubble;
    @BindView(R.id.outgoingMessageText) TextView outgoingMessageText;

    /**
     * Both views receive the same text, the current user id, set in onActivityCreated.
     */
    @BindViews({R.id.id_top, R.id.id_bottom}) List<TextView> idTexts;
    @BindView(R.id.ad) AdView adView;

    /**
     * Created on the first typing record and then reused; its color is copied from the incoming
     * text color each time it is shown.
     */
    private PulsingDotsDrawable textDrawable;
    protected AudioManager audioManager = null;
    private PeerConnectionClient peerConnection = null;
    private SignalingClient roomConnection;
    protected PurchaseManager purchaseManager;

    private Info remotePeer;
    private EglBase eglBase;
    private RancamViewPager viewPager;
    /**
     * Starts true, matching a full-size local renderer; setLocalFullScreen compares against it and
     * skips a change that is already in effect.
     */
    private boolean localFullScreen = true;
    /**
     * Records the last requested ad visibility, even when there is no usable ad view, so
     * setAdVisible can skip repeated requests.
     */
    private boolean adViewStarted = false;
    /**
     * Set by onRoomConnected and cleared by onIceDisconnected and leaveRoom; messaging, typing,
     * hearts, reports, camera switching and render swapping all require it.
     */
    private boolean inCall;
    /**
     * Set when a report capture starts and cleared in rematch, so later report records during the
     * same call are ignored.
     */
    private boolean reportSent = false;
    /**
     * Zero means no call is being timed; onRoomConnected sets it and onIceDisconnected reads it
     * and sets it back to zero.
     */
    long callStartTime;
    /**
     * roomId is the current call id taken from the signaling parameters. reportedCallId is set
     * when the local user files a report and blocks a second report. privateCallId comes from an
     * accepted call, and a call counts as private when roomId equals it.
     */
    private String roomId, reportedCallId, privateCallId;
    private long captureStartTime;
    /**
     * Time of the last received chat message; typing records compare the current time against it
     * using a 6000 ms window.
     */
    private long lastMessageTime;
    /**
     * Holds sent and received chat records in arrival order for the report transcript. It is
     * created with a bound of 20 and cleared when a call reaches state 8.
     */
    private BoundedQueue<Record> messageHistory = new BoundedQueue<>(20);
    IncomingCallDialogFragment incomingCallDialog;
    OptionSheet reportDialog;
    private Unbinder unbinder;
    /**
     * True while the two renderers have traded containers and layout params; leaveRoom swaps them
     * back before the next call.
     */
    private boolean cameraSwapped = false;

    /**
     * A tap swaps the views only during a call. swapRenders moves this listener to whichever
     * renderer currently sits in the small corner layout.
     */
    private View.OnClickListener localRenderClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if(inCall) {
                swapRenders();
            }
        }
    };

    public static RancamFragment newInstance() {
        return new RancamFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pager is taken from the container when the fragment is inflated straight into it;
        // otherwise onActivityCreated falls back to the activity's pager.
        if(container != null && container instanceof RancamViewPager) {
            this.viewPager = (RancamViewPager)container;
        }
        View root = inflater.inflate(R.layout.rancam_fragment, container, false);
        unbinder = ButterKnife.bind(this, root);
        // A blank banner unit id hides the ad view. Every later ad call checks for VISIBLE or for
        // a non-empty unit id, so in that case no ad is loaded, resumed, paused or destroyed.
        if(TextUtils.isEmpty(getString(R.string.banner_ad_unit_id).trim())) {
            adView.setVisibility(View.GONE);
        }

        controls.setListener(this);
        return root;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("onCreate");
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The EGL context must exist before either renderer or the peer connection is initialised,
        // because all three are handed eglBase.getEglBaseContext().
        this.eglBase = EglBase.create();
        localRender.init(eglBase.getEglBaseContext(), null);
        remoteRender.init(eglBase.getEglBaseContext(), null);
        // Puts the local surface above the remote one so the small preview stays visible;
        // swapRenders moves this flag along with the views.
        localRender.setZOrderMediaOverlay(true);
        remoteRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        remoteRender.setMirror(false);
        localRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        // Only the local preview is mirrored; the remote video is shown as received.
        localRender.setMirror(true);
        localRender.setOnClickListener(localRenderClickListener);
        localRender.requestLayout();
        remoteRender.requestLayout();

        Logger.info("Creating peer connection factory");
        // The peer connection gets this fragment as its event listener and both renderers as
        // sinks. It becomes null only in releaseResources, and handlers below test for that null.
        this.peerConnection = PeerConnectionClient.create();
        this.peerConnection.initialize(getContext(), false,
                this.eglBase.getEglBaseContext(), this, this, this.localRender, this.remoteRender);
        // Audio starts when the view is created and stops only in releaseResources.
        audioManager = AudioManager.create(getContext(), () -> this.onCaptureReady());
        Logger.info("Initializing the audio manager...");
        audioManager.start();
    }

    private void onCaptureReady() {

    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A failure anywhere in this block is only logged. It can leave purchaseManager or
        // roomConnection null, and the handlers that null-check roomConnection then do nothing.
        try {
            final RancamActivity activity = (RancamActivity)getActivity();
            // onActivityResult can forward billing results only after this purchase manager
            // exists.
            purchaseManager = new PurchaseManager(activity, this, activity.getSessionUserId(), false);
            for(final TextView id : idTexts) {
                id.setText(String.valueOf(App.get(getContext()).dataManager.getUserId()));
            }
            if(this.adView != null && this.adView.getVisibility() == View.VISIBLE)
                this.adView.loadAd(activity.adRequest);
            if(viewPager == null) {
                viewPager = activity.viewPager;
            }
            // The signaling client is created and connected after viewPager has been resolved,
            // because its state callbacks use the pager.
            this.roomConnection = new SignalingClient(this, this);
            this.roomConnection.connect((Signaling.CallRequest)null);
        } catch(Exception e) {
            Logger.exception(e, "Failed to initialize");
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase manager sees billing results first, and super receives only results it does
        // not handle. While purchaseManager is null, nothing reaches super.
        if(purchaseManager != null && !purchaseManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void resumeCall() {
        if(this.peerConnection != null) {
            this.peerConnection.resume();
        }
    }

    @Override public void onResume() {
        super.onResume();
        resumeCall();
        if(this.adView != null && this.adView.getVisibility() == View.VISIBLE)
            this.adView.resume();
    }

    /**
     * The peer connection pauses before super.onPause, and onResume resumes it after
     * super.onResume, so media stops first and restarts last.
     */
    @Override public void onPause() {
        if(this.peerConnection != null) {
            this.peerConnection.pause();
        }
        super.onPause();
        if(this.adView != null && this.adView.getVisibility() == View.VISIBLE)
            this.adView.pause();
    }

    @Override public void onStop() {
        super.onStop();
        // In states 2 and 3 the room is not left. In any other state, stopping the fragment leaves
        // the room with matchNew set to true.
        if(this.roomConnection != null && this.roomConnection.getState() != 2 && this.roomConnection.getState() != 3) {
            leaveRoom(true);
        }
    }

    /**
     * Switches the local renderer between filling its layout and a fixed-size corner preview with
     * right and top margins. It edits the existing FrameLayout params in place and relies on
     * requestLayout to apply them. Shrinking also hides the swipe hint image.
     */
    private void setLocalFullScreen(boolean localFullScreen) {
        if(this.localFullScreen == localFullScreen) {
            return;
        }
        this.localFullScreen = localFullScreen;
        if(this.localFullScreen) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.localRender.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.rightMargin = 0;
            params.topMargin = 0;
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.localRender.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(R.dimen.local_render_width);
            params.height = getResources().getDimensionPixelSize(R.dimen.local_render_height);
            params.rightMargin = (int)DisplayUtils.dpToPx(getContext(), 8f);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.rancam_toolbar_top_margin);
            controls.swipeLeftImage.setVisibility(View.GONE);
        }
        this.localRender.requestLayout();
        this.adView.requestLayout();
    }

    /**
     * Releases media in dependency order: the peer connection first, then both renderers and the
     * audio manager, and eglBase last because the renderers and the peer connection were
     * initialised with its context. Each field is set to null after release, so a second call does
     * nothing. It is called from onDestroyView, showErrorDialog and onCloseClicked.
     */
    private void releaseResources() {
        if(this.peerConnection != null) {
            this.peerConnection.dispose();
            this.peerConnection = null;
            // The static release runs only when a peer connection instance existed and has just
            // been disposed.
            PeerConnectionClient.release();
        }
        if(this.localRender != null) {
            this.localRender.release();
            this.localRender = null;
        }
        if(this.remoteRender != null) {
            this.remoteRender.release();
            this.remoteRender = null;
        }
        if(this.audioManager != null) {
            this.audioManager.stop();
            this.audioManager = null;
        }
        if(this.eglBase != null) {
            this.eglBase.release();
            this.eglBase = null;
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        Logger.info("onDestroyView");
        if(this.adView != null && this.adView.getVisibility() == View.VISIBLE)
            this.adView.destroy();
        // Signaling is disconnected before media is released, and roomConnection is set to null
        // afterwards, so callbacks that check it later return without acting.
        if(this.roomConnection != null) {
            this.roomConnection.disconnect(null);
        }
        releaseResources();
        // After unbinding, the bound view fields are null. That is why the UI handlers below
        // null-check views or wrap their work in try blocks.
        unbinder.unbind();
        viewPager = null;
        this.roomConnection = null;
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the UI thread after onRoomConnected. It returns early if the peer connection was
     * already released; otherwise it moves the signaling client to state 8.
     */
    private void onCallConnected() {
        if(this.peerConnection == null) {
            Logger.warn("Call is connected in closed or error state");
            return;
        }
        Logger.info("CallConnected");
        if(this.roomConnection != null) {
            this.roomConnection.setState(8);
        }
    }

    /**
     * Local SDP produced by the peer connection is sent through signaling as an offer.
     * roomConnection is read into a local once, so a null written by onDestroyView cannot land
     * between the check and the call.
     */
    @Override public void onLocalDescription(final SessionDescription sdp) {
        Logger.info("onLocalDescription sdp type=%s", sdp.type);
        final SignalingClient roomConnection = this.roomConnection;
        if(roomConnection != null) {
            roomConnection.sendOffer(sdp);
        }
    }

    @Override public void onIceCandidate(final IceCandidate candidate) {
        Logger.info("onIceCandidate candidate index=%d", candidate.sdpMLineIndex);
        final SignalingClient roomConnection = this.roomConnection;
        if(roomConnection != null) {
            roomConnection.sendIceCandidate(candidate);
        }
    }

    /**
     * Peer connection failures are not handled here; they are wrapped in a StatusException and
     * reported through the signaling client.
     */
    @Override public void onPeerConnectionError(Status status) {
        final SignalingClient signalingClient = this.roomConnection;
        if(signalingClient != null) {
            signalingClient.reportError(new StatusException(status));
        }
    }

    /**
     * Candidate removals go out through signaling under the same single-read null guard as new
     * candidates.
     */
    @Override public void onLocalIceCandidatesRemoved(IceCandidate[] candidates) {
        Logger.info("onIceCandidatesRemoved candidates=%s", Arrays.toString(candidates));
        final SignalingClient roomConnection = this.roomConnection;
        if(roomConnection != null) {
            roomConnection.sendIceCandidateRemovals(candidates);
        }
    }

    /**
     * Marks the call as active before anything else, so records received from now on pass the
     * inCall check in onMessageReceived.
     */
    @Override public void onRoomConnected() {
        inCall = true;
        final SignalingClient roomConnection = this.roomConnection;
        if(roomConnection != null) {
            roomConnection.sendHangup();
            // callStartTime feeds the duration logged in onIceDisconnected. The last activity time
            // restarts the 4500 ms window that checkCooldown enforces before the user can skip.
            callStartTime = System.currentTimeMillis();
            ((RancamActivity)getActivity()).adShowCount++;
            roomConnection.setLastActivityTime(System.currentTimeMillis());
            // The state change is posted to the UI thread because this callback can arrive on
            // another thread.
            getActivity().runOnUiThread(() -> onCallConnected());
            // Only a private call updates the stored Message whose uuid equals roomId, and it does
            // so inside a Realm transaction.
            if(this.privateCallId != null) {
                RealmHelper.executeTransaction(realm -> {
                    updateCallRecord(realm);
                });
            }
        }
    }

    /**
     * Finds the Message by uuid and does nothing if none matches. A match has its text set to "0"
     * and its updated time set to now.
     */
    private void updateCallRecord(Realm realm) {
        final Message message = realm.where(Message.class).equalTo("uuid", roomId).findFirst();
        if(message != null) {
            message.setText("0");
            message.setUpdated(new Date());
        }
    }

    /**
     * Logs the call duration once per call and then leaves the room without asking for a new
     * match.
     */
    @Override public void onIceDisconnected() {
        Logger.info("onIceDisconnected");
        inCall = false;
        // Duration is logged only when callStartTime is set, and it is zeroed at once, so a second
        // disconnect logs nothing. Worked example: a call lasting 65432 ms logs 65, because the
        // division by 1000 is integer division.
        if(callStartTime > 0) {
            long duration = System.currentTimeMillis() - callStartTime;
            callStartTime = 0;
            // Uses the same test as every other handler: a call is private only when roomId is
            // non-null and equal to privateCallId.
            boolean isPrivateCall = this.roomId != null && this.roomId.equals(this.privateCallId);
            if(isPrivateCall) {
                Answers.getInstance().logCustom(new CustomEvent("Private Call Duration").putCustomAttribute("Duration", duration / 1000));
            } else {
                Answers.getInstance().logCustom(new CustomEvent("Random Video Chat Duration").putCustomAttribute("Duration", duration / 1000));
            }
        }
        getActivity().runOnUiThread(() -> onPeerDisconnected());
    }

    private void onPeerDisconnected() {
        leaveRoom(false);
    }

    @Override public void onConnectionFailed() {
        Logger.info("onPeerConnectionClosed");
    }

    /**
     * Records are dropped once the peer connection is released or the call has ended, so late
     * messages never reach the handlers below.
     */
    @Override public void onMessageReceived(final Record record) {
        if(this.peerConnection == null || !inCall) {
            Logger.warn("User Left");
            return;
        }
        getActivity().runOnUiThread(() -> handleMessage(record));
    }
    // record kinds: 0 typing state, 1 chat message, 4 heart, 5 report
    private void handleMessage(Record record) {
        switch(record.kind) {
            case 0: {
                // Label "1" shows the pulsing dots. Any other label removes them.
                if("1".equals(record.label)) {
                    if(this.incomingBubble == null || this.incomingMessageText == null) {
                        break;
                    }
                    if(textDrawable == null) {
                        textDrawable = new PulsingDotsDrawable();
                    }
                    // Within 6000 ms of the last chat message, the previous text stays and the
                    // dots appear beside it; after that the text is cleared so only the dots show.
                    // Worked example: a message at time t followed by typing at t+2 s keeps the
                    // text, while typing at t+7 s clears it.
                    if((System.currentTimeMillis() - lastMessageTime) >= 6000L) {
                        incomingMessageText.setText("");
                    }
                    // Updates the dots color from the current text color, which setBubbleColor may
                    // have changed for this peer.
                    textDrawable.setColor(incomingMessageText.getCurrentTextColor());
                    incomingMessageText.setCompoundDrawablesWithIntrinsicBounds(textDrawable, null, null, null);
                    incomingBubble.clearAnimation();
                    incomingBubble.setAlpha(1f);
                    incomingBubble.setVisibility(View.VISIBLE);
                } else {
                    if(this.incomingBubble == null || this.incomingMessageText == null) {
                        break;
                    }
                    incomingMessageText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    // The bubble is hidden only after the 6000 ms window has passed. A recent
                    // message stays visible and finishes its own fade.
                    if((System.currentTimeMillis() - lastMessageTime) >= 6000L) {
                        incomingBubble.clearAnimation();
                        incomingBubble.setVisibility(View.GONE);
                        incomingMessageText.setText("");
                    }
                }
                break;
            }

            case 4: {
                if(this.remotePeer != null && this.controls != null) {
                    // The heart uses remotePeer.genre, the same value showRemotePeer passes to
                    // setBubbleColor. Hearts that arrive before onUserJoined sets remotePeer are
                    // dropped.
                    this.controls.heartLayout.addHeart(remotePeer.genre);
                }
                break;
            }

            case 1: {
                // Received messages share messageHistory with sent ones, so the report transcript
                // interleaves both sides in order.
                messageHistory.add(record);
                Logger.info("messages=%s", messageHistory.toString());
                lastMessageTime = System.currentTimeMillis();
                if(this.incomingBubble == null || this.incomingMessageText == null) {
                    break;
                }
                incomingMessageText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                incomingMessageText.setText(record.label);
                incomingBubble.clearAnimation();
                incomingBubble.setVisibility(View.VISIBLE);
                incomingBubble.setAlpha(1f);
                // The bubble is fully visible for 3000 ms and then fades over 3000 ms. It stays
                // VISIBLE at alpha 0 until a typing record or a state change resets or hides it.
                incomingBubble.animate().alpha(0f).setStartDelay(3000L).setDuration(3000L).start();
                break;
            }

            case 5: {
                // A capture has already run for this call, so duplicate report records are ignored
                // until rematch clears the flag.
                if(reportSent) {
                    break;
                }
                try {
                    // record.hash carries a serialized Reply. A malformed payload is only printed,
                    // and nothing is captured.
                    Reply reply = Reply.parseFrom(record.hash);
                    // A capture runs only during a call and only when the reply's subject equals
                    // this side's roomId, so a report that names another call is ignored.
                    boolean reportValid = this.inCall && (this.roomId != null && this.roomId.equals(reply.subject));
                    if(reportValid) {
                        sendCapture(reply);
                    }
                } catch(InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Stores roomId before anything else, because onUserJoined refuses to run without it. When
     * params.user is null, this side creates the offer. Otherwise it applies the remote offer,
     * creates an answer, adds the queued candidates, and then shows the peer.
     */
    @Override public void onParticipantUpdated(final Signaling.SignalingParameters params) {
        Logger.info("onConnectedRoom params=%s", params.toString());
        roomId = params.callId;
        if(this.peerConnection != null) {
            this.peerConnection.setSignalingParameters(params);
            if(params.user == null) {
                Logger.info("Creating Offer");
                this.peerConnection.createOffer();
            } else {
                Logger.info("Creating Answer");
                this.peerConnection.setRemoteDescription(params.offerSdp);
                this.peerConnection.createAnswer();
                // Candidates are added only after setRemoteDescription, in line with the WebRTC
                // rule that remote candidates need a remote description first.
                for(IceCandidate remoteIceCandidate : params.iceCandidates) {
                    this.peerConnection.addRemoteIceCandidate(remoteIceCandidate);
                }
                onUserJoined(params.user);
            }
        }
    }

    /**
     * Tints the bubble background with SRC_ATOP, which keeps the drawable's shape, and picks a
     * contrasting text color through ColorUtils. It returns quietly if the views are unbound.
     */
    private void setBubbleColor(int color) {
        if(this.incomingBubble == null || this.incomingMessageText == null) {
            return;
        }
        Drawable background = incomingBubble.getBackground();
        background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        incomingMessageText.setTextColor(ColorUtils.pickContrastColor(color));
    }

    /**
     * Runs endCallUi on the UI thread, which stops the media and reports the local side ready with
     * true.
     */
    @Override public void onConnected() {
        getActivity().runOnUiThread(() -> endCallUi());
    }

    /**
     * Camera errors become an INTERNAL status carrying the camera's message and are reported
     * through signaling. The other camera events are only logged.
     */
    @Override public void onCameraError(String error) {
        Logger.error("onCameraError error=%s", error);
        if(this.roomConnection != null)
            this.roomConnection.reportError(new StatusException(Status.INTERNAL.withDescription(error)));
    }

    @Override public void onCameraFreezed(String description) {
        Logger.error("onCameraFreezed error=%s", description);
    }

    @Override public void onCameraOpening(int i) {
        Logger.info("onCameraOpening id=%d", i);
    }

    @Override public void onFirstFrameAvailable() {
        Logger.info("onFirstFrameAvailable");
    }

    @Override public void onCameraClosed() {
        Logger.info("onCameraClosed");
    }

    /**
     * Stopping the peer connection before calling onLocalReady(true) ensures the old media has
     * stopped when signaling moves on.
     */
    private void endCallUi() {
        if(this.peerConnection != null) {
            this.peerConnection.stop();
        }
        if(this.roomConnection != null) {
            this.roomConnection.onLocalReady(true);
        }
    }

    /**
     * Requires both a peer connection and a roomId. It stores remotePeer, which heart records and
     * private messages need, saves the user in a Realm transaction on the calling thread, and then
     * posts the profile display to the UI thread.
     */
    @Override public void onUserJoined(Info user) {
        if(this.peerConnection == null || this.roomId == null) {
            Logger.warn("RemotePeerJoined but PeerConnectionClient is null");
            return;
        }
        Logger.info("onRemotePeerJoined callId=%s privateCallId=%s", this.roomId, this.privateCallId);
        remotePeer = user;
        RealmHelper.executeTransaction(realm -> {
            saveUser(user, realm);
        });
        getActivity().runOnUiThread(() -> showRemotePeer(user));
    }

    /**
     * The width of the received Dimensions is shown as the points value.
     */
    public void onStatsUpdated(Dimensions dimensions) {
        if(this.controls != null) {
            this.controls.setPoints(dimensions.width);
        }
    }

    /**
     * copyToRealmOrUpdate inserts the User or overwrites the stored one that has the same primary
     * key, so the same peer met twice is not duplicated.
     */
    private static void saveUser(Info user, Realm realm) {
        final User managedUser = realm.copyToRealmOrUpdate(new User(user));
    }

    /**
     * Fills in the peer's photo, name line, country text and flag, and tints the incoming bubble
     * with remote.genre. It returns early if the profile views are unbound.
     */
    private void showRemotePeer(Info remote) {
        if(this.locationText == null || this.profileImage == null || this.profileText == null) {
            return;
        }
        // onUserJoined checks roomId before posting this, so roomId is non-null here. Private and
        // random peers get different image transformations and name text.
        final boolean isPrivate = roomId.equals(privateCallId);
        ImageLoader.loadImageOrPlaceholder(profileImage, remote.phone, remote.genre, remote.address,
                isPrivate ? new PrivateProfileTransformation(getContext()) : new RandomProfileTransformation(getContext()));
        try {
            // Builds a locale from the device language and remote.contact upper-cased as the
            // country, then asks for its display country. Worked example: with English as the
            // default language and contact "de", the locale is en_DE and the text is "Germany".
            Locale l = new Locale(Locale.getDefault().getLanguage(), remote.contact.toUpperCase(Locale.ROOT));
            String country = l.getDisplayCountry();
            locationText.setText(country);
        } catch (Exception e) {
            String country = Locale.getDefault().getDisplayCountry();
            locationText.setText(country);
        }
        profileImage.setVisibility(View.VISIBLE);
        // A private peer shows phone plus a formatted age from referrer. A random peer shows
        // formatted phone only when it is non-empty; otherwise the previous text is left in place.
        if(isPrivate) {
            this.profileText.setText(remote.phone + ", " + AgeFormatter.format(remote.referrer));
        }
        else if (remote.phone != null && remote.phone.length() > 0) {
            this.profileText.setText(TextViewUtils.formatText(remote.phone));
        }
        this.locationText.setCompoundDrawablesWithIntrinsicBounds(DrawableHelper.getDrawable(getContext(), remote.contact), null, null, null);
        this.locationText.setVisibility(View.VISIBLE);
        this.profileText.setVisibility(View.VISIBLE);
        setBubbleColor(remote.genre);
    }

    /**
     * Remote SDP from signaling is applied on the UI thread. The signaling state is only logged.
     */
    @Override public void onSessionDescription(final SessionDescription sdp) {
        getActivity().runOnUiThread(() -> applySessionDescription(sdp));
    }

    private void applySessionDescription(SessionDescription sdp) {
        if(this.roomConnection != null) {
            Logger.info("state=%d", this.roomConnection.getState());
        }
        if(this.peerConnection != null) {
            this.peerConnection.setRemoteDescription(sdp);
        }
    }

    /**
     * Candidates arriving from signaling are added to the peer connection as remote candidates on
     * the UI thread, and are skipped if the connection is released.
     */
    @Override public void onLocalIceCandidate(final IceCandidate candidate) {
        getActivity().runOnUiThread(() -> applyIceCandidate(candidate));
    }

    private void applyIceCandidate(IceCandidate candidate) {
        if(this.peerConnection != null)
            this.peerConnection.addRemoteIceCandidate(candidate);
    }

    @Override public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        getActivity().runOnUiThread(() -> applyIceCandidates(candidates));
    }

    private void applyIceCandidates(IceCandidate[] candidates) {
        if(this.peerConnection != null) {
            this.peerConnection.removeRemoteIceCandidates(candidates);
        }
    }

    /**
     * A remote call request opens the incoming call dialog on the UI thread, with this fragment as
     * its listener.
     */
    @Override public void onRemoteMediaState(Detail detail) {
        getActivity().runOnUiThread(() -> showIncomingCall(detail));
    }

    /**
     * Any failure to show the dialog is ignored. The reference is kept so that dismissIncomingCall
     * and state 6 can close it.
     */
    private void showIncomingCall(Detail remote) {
        try {
            incomingCallDialog = IncomingCallDialogFragment.newInstance(remote);
            incomingCallDialog.setListener(this);
            incomingCallDialog.show(getFragmentManager(), "incoming_call");
        } catch(Exception ignored) {}
    }

    @Override public void onCallEnded() {
        getActivity().runOnUiThread(() -> dismissIncomingCall());
    }

    /**
     * Does nothing if no dialog was ever shown. Otherwise it dismisses the dialog and tells the
     * user the call was cancelled, and errors from either step are ignored.
     */
    private void dismissIncomingCall() {
        if(this.incomingCallDialog != null) {
            try {
                this.incomingCallDialog.dismiss();
                Toast.makeText(getContext(), R.string.incoming_call_cancelled, Toast.LENGTH_SHORT).show();
            } catch(Exception ignored) {}
        }
    }

    /**
     * Cash is saved to preferences on the calling thread right away; only the controls update goes
     * through the UI thread.
     */
    @Override public void onCallStatus(int cash) {
        AppPreferences.setCash(getContext(), cash);
        getActivity().runOnUiThread(() -> showControlErrorFor(cash));
    }
    private void showControlErrorFor(int cash) {
        if(controls != null) {
            controls.setCash(cash);
        }
    }
    /**
     * The score is saved right away, and the controls and the optional last-minute toast are
     * handled on the UI thread.
     */
    @Override public void onParticipantStatus(int score, boolean lastMinuteAlert) {
        AppPreferences.setPoint(getContext(), score);
        getActivity().runOnUiThread(() -> showMinuteAlert(score, lastMinuteAlert));
    }
    private void showMinuteAlert(final int score, boolean lastMinuteAlert) {
        if(controls != null) {
            this.controls.setPoints(score);
        }
        if(lastMinuteAlert)
            ToastHelper.show(getContext(), R.string.last_minute_alert);
    }

    /**
     * Stops the current media, then stores response.message as privateCallId. When the next call's
     * roomId matches it, that call is treated as private. The response is then passed to
     * signaling.
     */
    @Override public void onCallAccepted(Response2 response) {
        if(this.peerConnection != null) {
            this.peerConnection.stop();
        }
        this.privateCallId = response.message;
        if(this.roomConnection != null) {
            roomConnection.setRemoteParameters(response);
        }
    }

    /**
     * Clearing privateCallId keeps later random calls from being counted as private.
     */
    @Override public void onCallRejected() {
        privateCallId = null;
        if(this.roomConnection != null) {
            roomConnection.onPeerBusy();
        }
    }

    /**
     * A timed-out call is handled like a rejected one, except that signaling is told the peer hung
     * up instead of being busy.
     */
    @Override public void onCallTimedOut() {
        privateCallId = null;
        if(this.roomConnection != null) {
            roomConnection.onPeerHangup();
        }
    }

    /**
     * When the signaling stream completes, the screen rematches on the UI thread.
     */
    @Override public void onCompleted() {
        getActivity().runOnUiThread(() -> rematch());
    }

    /**
     * The message is resolved on the calling thread, with getErrorMessage supplying the text for
     * each status, and the dialog is shown on the UI thread.
     */
    @Override public void onError(Throwable t) {
        String errorMessage = ErrorMessages.getMessage(getContext(), t, status -> getErrorMessage(status));
        getActivity().runOnUiThread(() -> showErrorDialog(errorMessage));
    }

    /**
     * Maps gRPC status codes to user text. For FAILED_PRECONDITION the description is parsed as
     * epoch milliseconds and shown as a long date; a description that is not a number falls back
     * to the current time, so the message shows today's date.
     */
    private String getErrorMessage(Status status) {
        switch(status.getCode()) {
            case FAILED_PRECONDITION:
                Long endTime = NumberParser.parseOrDefault(status.getDescription(), System.currentTimeMillis());
                Date date = new Date(endTime);
                java.text.DateFormat dateFormat = DateFormat.getLongDateFormat(getContext());
                String endDate = dateFormat.format(date);
                return getString(R.string.random_video_chat_suspended, endDate);
            case RESOURCE_EXHAUSTED:
                return getString(R.string.error_server_full);
            case UNKNOWN:
                // UNKNOWN passes the status description through unchanged.
                return status.getDescription();
            case DATA_LOSS:
                return getString(R.string.disconnected_from_server);
            default:
                return getString(R.string.error_unknown);
        }
    }

    /**
     * Releases media first, so nothing keeps running behind the dialog. The dialog cannot be
     * cancelled, so OK is the only way out, and any failure to show it is ignored.
     */
    private void showErrorDialog(String errorMessage) {
        releaseResources();
        if(progress != null) {
            progress.setVisibility(View.GONE);
        }
        try {
            DialogBuilder.show(DialogBuilder.create(getContext())
                    .setMessage(errorMessage)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) -> onErrorDialogDismissed(dialog, which)));
        } catch (Exception ignored) {}
    }

    /**
     * Closing the error dialog also finishes the whole activity.
     */
    private void onErrorDialogDismissed(DialogInterface dialog, int which) {
        dialog.dismiss();
        getActivity().finish();
    }

    /**
     * Rejected outside a call. Otherwise it sends a kind 1 record with the session user id as its
     * id, adds it to messageHistory for the transcript, and shows the outgoing bubble.
     */
    @Override public void onMessageSent(String text) {
        if(this.peerConnection == null || !inCall) {
            Logger.warn("User Left");
            return;
        }
        Record record = new Record();
        record.kind = 1;
        record.id = ((RancamActivity)getActivity()).getSessionUserId();
        record.label = text;
        messageHistory.add(record);
        Logger.info("messages=%s", messageHistory.toString());
        this.peerConnection.sendRecord(record);
        this.outgoingMessageText.setText(text);
        this.outgoingBubble.clearAnimation();
        this.outgoingBubble.setVisibility(View.VISIBLE);
        this.outgoingBubble.setAlpha(1f);
        // The outgoing bubble fades sooner than the incoming one: it waits 2000 ms and then fades
        // over 3000 ms.
        this.outgoingBubble.animate().alpha(0f).setStartDelay(2000L).setDuration(3000L).start();
        boolean isPrivateCall = this.roomId != null && this.roomId.equals(this.privateCallId);
        Answers.getInstance().logCustom(new CustomEvent("In Call").putCustomAttribute("Type", isPrivateCall ? "Private" : "Random").putCustomAttribute("Action", "Message"));
    }

    /**
     * Sends a kind 0 record with label "1" when typing starts and "0" when it stops; the receiving
     * handleMessage reads the same labels.
     */
    @Override public void onTypingChanged(boolean active) {
        if(this.peerConnection == null || !inCall) {
            return;
        }
        Record typing = new Record();
        typing.kind = 0;
        typing.label = active ? "1" : "0";
        this.peerConnection.sendRecord(typing);
    }

    /**
     * Opens the report sheet only during a call, with a known roomId and remote renderer, and only
     * if this call has not been reported yet. sendReport sets reportedCallId, and rematch clears
     * it.
     */
    @Override public void onReportClicked(View view) {
        if(this.roomId != null && this.remoteRender != null
                && inCall && this.reportedCallId == null) {
            reportDialog = new OptionSheet(getContext(), R.string.report_this_user,
                    R.array.report_options,
                    R.drawable.ic_account_alert_grey600_24dp,
                    R.drawable.ic_emoticon_sad_grey600_24dp,
                    R.drawable.ic_eye_off_grey600_24dp);
            reportDialog.setListener(position -> sendReport(view, position));
            reportDialog.show();
        }
    }

    /**
     * Marks the call as reported, hides the clicked report button, and sends a kind 5 record whose
     * hash is a serialized Reply. The Reply carries the roomId, the chosen option index and the
     * transcript.
     */
    private void sendReport(View view, int position) {
        if(this.peerConnection != null && this.roomId != null) {
            this.reportedCallId = this.roomId;
            view.setVisibility(View.GONE);
            ToastUtils.show(this.remoteRender, R.string.reporting);
            Reply reply = new Reply();
            reply.subject = this.roomId;
            reply.code = position;
            List<Record> history;
            // The queue is copied into a list before it is walked. With an empty history the
            // footer is left unset.
            if(messageHistory.size() > 0) {
                history = new ArrayList<>(messageHistory);
            } else {
                history = null;
            }
            if(history != null) {
                // Each record becomes "id: label" followed by a newline. Worked example: ids 42
                // and 7 with labels "hi" and "yo" give "42: hi\n7: yo\n".
                StringBuilder transcript = new StringBuilder();
                for(Record message : history) {
                    transcript.append(message.id);
                    transcript.append(": ");
                    transcript.append(message.label);
                    transcript.append("\n");
                }
                reply.footer = transcript.toString();
            }
            Record record = new Record();
            record.kind = 5;
            record.hash = Reply.toByteArray(reply);
            this.peerConnection.sendRecord(record);
        }
    }

    /**
     * reportSent is set before the capture, even when no peer connection exists, so a repeated
     * report record cannot start a second capture. captureStartTime is used only to log how long
     * the capture took.
     */
    private void sendCapture(Reply data) {
        this.reportSent = true;
        if(this.peerConnection != null) {
            this.captureStartTime = System.currentTimeMillis();
            this.peerConnection.captureFrame(path -> uploadReport(data, path));
        }
    }

    /**
     * A null capture path means no frame was saved, and nothing is uploaded. Otherwise the report
     * and the image path go to ReportIntentService.
     */
    private void uploadReport(Reply data, String path) {
        if(path != null) {
            Logger.info("capture took %dms", System.currentTimeMillis() - this.captureStartTime);
            ReportIntentService.reportRandomCall(getContext(), data.subject, data.code, data.footer, path);
        }
    }

    /**
     * Outside states 2 and 3, closing leaves the room and moves the controls to state 3, but only
     * once the cooldown has passed. In states 2 and 3, it releases media and hands control to the
     * activity's ad-or-finish step.
     */
    @Override public void onCloseClicked() {
        int status = this.roomConnection.getState();
        if(status != 2 && status != 3) {
            if(checkCooldown(R.plurals.stop_in_seconds)) {
                leaveRoom(true);
                controls.setCallState(3);
            }
        } else {
            releaseResources();
            ((RancamActivity)getActivity()).showAdOrFinish(false);
        }
    }

    /**
     * The local heart uses the session user's color, and the kind 4 record sent to the peer
     * carries no payload; the receiver colors it with its own stored remotePeer value.
     */
    @Override public void onHeartsClicked(HeartLayout layout) {
        if(!this.inCall || getActivity() == null) {
            return;
        }
        layout.addHeart(((RancamActivity)getActivity()).userProvider.getUser().getColor());
        if(peerConnection != null) {
            Record record = new Record();
            record.kind = 4;
            this.peerConnection.sendRecord(record);
            boolean isPrivateCall = this.roomId != null && this.roomId.equals(this.privateCallId);
            Answers.getInstance().logCustom(new CustomEvent("In Call").putCustomAttribute("Type", isPrivateCall ? "Private" : "Random").putCustomAttribute("Action", "Heart"));
        }
    }
    @Override public void onGiftClicked() {

    }
    @Override public void onStoreClicked() {
        showStore();
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("View Store"));
    }
    /**
     * Requires a known remote peer. The dialog opens only when RealmHelper reports at least one
     * item; otherwise a short snackbar explains why.
     */
    @Override public void onPrivateMessageClicked() {
        if(this.remotePeer != null) {
            Answers.getInstance().logCustom(new CustomEvent("In Call").putCustomAttribute("Type", "Random").putCustomAttribute("Action", "Private Message"));
            final int messageCount = RealmHelper.getItemCount();
            if(messageCount >= 1) {
                MessageDialogFragment.showForRecord(getFragmentManager(), remotePeer);
            } else {
                ToastUtils.show(this.controls, R.string.not_enough_messages_to_send_private_message, Snackbar.LENGTH_SHORT);
            }
        }
    }
    /**
     * Returns true only when the camera was actually switched, so the caller can tell whether its
     * toggle took effect.
     */
    @Override public boolean onCameraToggleRequested() {
        if(inCall && peerConnection != null) {
            peerConnection.switchCamera();
            boolean isPrivateCall = this.roomId != null && this.roomId.equals(this.privateCallId);
            Answers.getInstance().logCustom(new CustomEvent("In Call").putCustomAttribute("Type", isPrivateCall ? "Private" : "Random").putCustomAttribute("Action", "Toggle Camera"));
            return true;
        }
        return false;
    }
    /**
     * The region is saved to preferences even without a signaling connection, and it is sent as a
     * raw message when one exists.
     */
    @Override public void onRegionChanged(String region) {
        AppPreferences.setMatchRegion(getContext(), region);
        if(this.roomConnection != null) {
            this.roomConnection.sendRawMessage(region);
        }
    }
    /**
     * Allows the keyboard only during a call. The analytics event is logged only when the request
     * is refused.
     */
    @Override public boolean onKeyboardToggleRequested(boolean shown) {
        if(!inCall) {
            boolean isPrivateCall = this.roomId != null && this.roomId.equals(this.privateCallId);
            Answers.getInstance().logCustom(new CustomEvent("In Call").putCustomAttribute("Type", isPrivateCall ? "Private" : "Random").putCustomAttribute("Action", "Toggle Keyboard"));
            return false;
        }
        return true;
    }

    /**
     * Calls from other threads are reposted to the main thread through postCallState and handled
     * there. Each case runs inside a try block because the bound views can be null after
     * onDestroyView.
     */
    @Override public void onStateChanged(int connectionState) {
        if(Looper.myLooper() != Looper.getMainLooper()) {
            getActivity().runOnUiThread(() -> postCallState(connectionState));
            return;
        }
        switch(connectionState) {
            // State -2 changes nothing.
            case -2: {
                break;
            }
            // Hides the progress view, drops its vertical centering, and shows the swipe hint with
            // a nudge animation.
            case 1: {
                try {
                    progress.setVisibility(View.GONE);
                    LayoutRuleHelper.removeRuleCompat((RelativeLayout.LayoutParams)progress.getLayoutParams(), RelativeLayout.CENTER_VERTICAL);
                    this.controls.swipeLeftImage.setVisibility(View.VISIBLE);
                    // The hint slides 100 px left over 500 ms and then back to 0. The listener is
                    // cleared before the return slide so that its own end does not start another
                    // cycle.
                    this.controls.swipeLeftImage.animate().setListener(new AnimatorListenerAdapter() {
                        @Override public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            try {
                                controls.swipeLeftImage.animate().setListener(null);
                                controls.swipeLeftImage.animate().translationX(0).start();
                            } catch(Exception ignored) {}
                        }
                    }).translationX(-100).setDuration(500).start();
                } catch(Exception e) {
                    break;
                }
                break;
            }
            // Shows the full-size local view, the watermark and the swipe hint with the ad hidden.
            // It then falls through to the reset shared with state 2, unless a view was missing.
            case 3: {
                try {
                    setAdVisible(false);
                    setLocalFullScreen(true);
                    watermarkImage.setVisibility(View.VISIBLE);
                    this.controls.swipeLeftImage.clearAnimation();
                    this.controls.swipeLeftImage.setVisibility(View.VISIBLE);
                } catch(Exception ignored) {
                    break;
                }
                // falls through to the shared reset below
            }
            // Undoes the compact progress placement from states 6 and 7 by removing the
            // CENTER_HORIZONTAL and BELOW rules, hides the peer info and bubble, and re-enables
            // paging.
            case 2: {
                try {
                    incomingBubble.setVisibility(View.GONE);
                    incomingMessageText.setText("");
                    this.controls.hideKeyboard();
                    LayoutRuleHelper.removeRuleCompat((RelativeLayout.LayoutParams)progress.getLayoutParams(), RelativeLayout.CENTER_HORIZONTAL);
                    LayoutRuleHelper.removeRuleCompat((RelativeLayout.LayoutParams)progress.getLayoutParams(), RelativeLayout.BELOW);
                    progress.setNormalMode();
                    progress.requestLayout();
                    controls.setCallState(connectionState);
                    profileImage.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    viewPager.setDisable(false);
                    this.locationText.setVisibility(View.GONE);
                    this.profileText.setVisibility(View.GONE);
                } catch(Exception ignored) {}
                break;
            }
            // Locks paging, closes any visible incoming call dialog, and shows a compact progress
            // placed below the ad and centered horizontally.
            case 6: {
                try {
                    this.viewPager.setDisable(true);
                    if(this.incomingCallDialog != null && this.incomingCallDialog.isVisible()) {
                        incomingCallDialog.dismiss();
                    }
                    setAdVisible(false);
                    ((RelativeLayout.LayoutParams)progress.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.ad);
                    ((RelativeLayout.LayoutParams)progress.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
                    progress.setCompactMode();
                    progress.setText(R.string.initializing_incoming_call);
                    progress.requestLayout();
                } catch(Exception ignored) {}
                break;
            }
            // Uses the same compact placement as state 6 with different text, but does not lock
            // paging or touch the incoming dialog.
            case 7: {
                try {
                    ((RelativeLayout.LayoutParams)progress.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.ad);
                    ((RelativeLayout.LayoutParams)progress.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
                    progress.setCompactMode();
                    progress.setText(R.string.connecting_to_new_peer);
                    progress.requestLayout();
                } catch(Exception ignored) {}
                break;
            }
            // Searching state: locks paging, shows the ad and the searching progress, hides the
            // peer info, and paints the remote view black.
            case 4: {
                try {
                    incomingBubble.setVisibility(View.GONE);
                    incomingMessageText.setText("");
                    viewPager.setDisable(true);
                    setAdVisible(true);
                    watermarkImage.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    profileImage.setVisibility(View.GONE);
                    controls.setCallState(connectionState);
                    remoteRender.setBackgroundColor(Color.BLACK);
                    progress.setText(R.string.searching_peer);
                    this.locationText.setVisibility(View.GONE);
                } catch(Exception ignored) {}
                break;
            }
            // Connected state: re-enables paging, shows the in-call buttons, and makes the remote
            // background transparent. messageHistory is cleared here so that a report carries only
            // this call's messages.
            case 8: {
                try {
                    viewPager.setDisable(false);
                    setAdVisible(false);
                    controls.countryText.setVisibility(View.GONE);
                    controls.inCallButtonsHolder.setVisibility(View.VISIBLE);
                    remoteRender.setBackgroundColor(Color.TRANSPARENT);
                    progress.setVisibility(View.GONE);
                    messageHistory.clear();
                    boolean isPrivateCall = this.roomId != null && this.roomId.equals(this.privateCallId);
                    Answers.getInstance().logCustom(new CustomEvent("Call Connected").putCustomAttribute("Type", isPrivateCall ? "Private" : "Random"));
                } catch(Exception ignored) {}
                break;
            }
            // Only the progress text changes.
            case 5: {
                try {
                    progress.setText(R.string.rematch);
                } catch(Exception ignored) {}
                break;
            }
            // Peer-disconnected state: closes an open report sheet, hides the keyboard, shows the
            // ad and a snackbar, and clears the peer info and bubble.
            case 9: {
                try {
                    if(this.reportDialog != null) {
                        reportDialog.dismissIfShowing();
                    }
                    this.controls.hideKeyboard();
                    setAdVisible(true);
                    Snackbar.make(this.controls, R.string.peer_disconnected, Snackbar.LENGTH_SHORT).show();
                    incomingBubble.setVisibility(View.GONE);
                    incomingMessageText.setText("");
                    this.locationText.setVisibility(View.GONE);
                    this.profileText.setVisibility(View.GONE);
                } catch(Exception ignored) {}
                break;
            }
        }
    }

    /**
     * Re-enters onStateChanged, now on the main thread, so the looper check passes and the switch
     * runs.
     */
    private void postCallState(int callState) {
        onStateChanged(callState);
    }

    /**
     * A swipe to the other page rematches only after the cooldown; otherwise checkCooldown snaps
     * the pager back.
     */
    @Override public void onOtherPageSelected() {
        if(this.checkCooldown(R.plurals.swipe_in_seconds)) {
            rematch();
        }
    }

    /**
     * Allows an action once 4500 ms have passed since the signaling client's last activity time.
     * Otherwise it shows the remaining whole seconds, rounded up, and returns the pager to page 0.
     * Worked example: diff 1200 gives (4500 − 1200) / 1000 = 3.3, which rounds up to 4 seconds.
     */
    private boolean checkCooldown(int resource) {
        if(this.roomConnection != null) {
            long now = System.currentTimeMillis();
            long diff = now - this.roomConnection.getLastActivityTime();
            if(diff >= 4500L) {
                return true;
            } else {
                int seconds = (int)Math.ceil((4500L - diff) / 1000.0F);
                Snackbar.make(this.controls, getResources().getQuantityString(resource, seconds, seconds), Snackbar.LENGTH_SHORT).show();
                viewPager.setCurrentItem(0);
                return false;
            }
        }
        // Without a signaling client the action is refused and no message is shown.
        return false;
    }

    /**
     * Resets the per-call report flags, clears the remote view, locks paging, leaves the room
     * without matching anew, and reports the local side ready with false. It then shrinks the
     * local view to the corner and jumps to page 0 without animation. It does nothing while any of
     * the four required objects is null.
     */
    private void rematch() {
        if(this.remoteRender != null && this.viewPager != null && this.roomConnection != null && this.controls != null) {
            this.reportedCallId = null;
            this.reportSent = false;
            this.remoteRender.clearScreen();
            this.viewPager.setDisable(true);
            leaveRoom(false);
            this.roomConnection.onLocalReady(false);
            this.controls.reportButton.setVisibility(View.VISIBLE);
            this.setLocalFullScreen(false);
            if(this.viewPager.getCurrentItem() != 0) {
                this.viewPager.setCurrentItem(0, false);
            }
            Answers.getInstance().logCustom(new CustomEvent("Rematch"));
        }
    }

    /**
     * Stops media and passes matchNew to signaling. It also ends inCall and restores the original
     * renderer placement if the views were swapped, so each call starts with the local view in its
     * own container.
     */
    private void leaveRoom(boolean matchNew) {
        Logger.info("leaveFromRoom=" + matchNew);
        if(this.peerConnection != null) {
            this.peerConnection.stop();
        }
        if(this.roomConnection != null) {
            this.roomConnection.onRemoteReady(matchNew);
        }
        inCall = false;
        if(this.cameraSwapped) {
            this.swapRenders();
        }
    }

    /**
     * Skips repeated requests for the same visibility. The requested state is recorded before the
     * null and unit-id checks, so a missing ad view still absorbs the request.
     */
    private void setAdVisible(boolean visible) {
        if(adViewStarted == visible) {
            return;
        }
        adViewStarted = visible;
        if(adView == null || TextUtils.isEmpty(adView.getAdUnitId())) {
            return;
        }
        if(visible) {
            adView.resume();
            adView.setVisibility(View.VISIBLE);
            Logger.info("adview started");
        } else {
            Logger.info("adview stop");
            adView.setVisibility(View.GONE);
            adView.pause();
        }
    }

    /**
     * Each index chosen in the heart sheet selects an entry of StoreCatalog.heartPackages.
     */
    private void showStore() {
        HeartSheet heartSheet = new HeartSheet(getContext());
        heartSheet.setListener(index -> onStoreItemSelected(index));
        heartSheet.show();
    }

    /**
     * The index must lie within StoreCatalog.heartPackages. When the purchase manager is not
     * ready, the selection is silently dropped.
     */
    private void onStoreItemSelected(int item) {
        StoreItem storeItem = StoreCatalog.heartPackages[item];
        if(purchaseManager.isReady()) {
            purchaseManager.purchase(storeItem);
        }
    }

    /**
     * Trades containers, layout params, z-order and the tap listener between the two renderers,
     * then flips cameraSwapped. Both views are removed before either is added back, because a view
     * can have only one parent.
     */
    private void swapRenders() {
        if(cameraSwapped) {
            remoteRenderLayout.removeView(localRender);
            localRenderLayout.removeView(remoteRender);
            remoteRender.setZOrderMediaOverlay(false);
            localRender.setZOrderMediaOverlay(true);
            localRender.setLayoutParams(createLocalLayoutParams());
            remoteRender.setLayoutParams(createRemoteLayoutParams());
            remoteRenderLayout.addView(remoteRender);
            // Index 0 puts the moved renderer beneath the other children of the corner layout.
            localRenderLayout.addView(localRender, 0);
            localRender.setOnClickListener(localRenderClickListener);
            remoteRender.setOnClickListener(null);
        } else {
            remoteRenderLayout.removeView(remoteRender);
            localRenderLayout.removeView(localRender);
            localRender.setZOrderMediaOverlay(false);
            remoteRender.setZOrderMediaOverlay(true);
            localRender.setLayoutParams(createRemoteLayoutParams());
            remoteRender.setLayoutParams(createLocalLayoutParams());
            remoteRenderLayout.addView(localRender);
            localRenderLayout.addView(remoteRender, 0);
            localRender.setOnClickListener(null);
            remoteRender.setOnClickListener(localRenderClickListener);
        }
        cameraSwapped = !cameraSwapped;
        localRender.requestLayout();
        remoteRender.requestLayout();
    }

    /**
     * Used for whichever renderer fills the remote container; WRAP_CONTENT with default gravity.
     */
    private FrameLayout.LayoutParams createRemoteLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        return params;
    }

    /**
     * Corner preview size of 100 by 150 dp, aligned right, with an 8 dp right margin and the
     * toolbar top margin, matching the small layout that setLocalFullScreen applies.
     */
    private FrameLayout.LayoutParams createLocalLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int)DisplayUtils.dpToPx(getContext(), 100f), (int)DisplayUtils.dpToPx(getContext(), 150f));
        params.gravity = Gravity.RIGHT;
        params.rightMargin = (int)DisplayUtils.dpToPx(getContext(), 8f);
        params.topMargin = this.getResources().getDimensionPixelSize(R.dimen.rancam_toolbar_top_margin);
        return params;
    }

    @Override public void onPurchaseCompleted(Purchase purchase) {}

    @Override public void onErrorCode(int position) {}

    @Override public void onPurchaseFailed(StoreItem item, int responseCode) {}

    @Override public void onChannelOpened() {}

    @Override public void onFirstPageSelected() {}

    @Override public void onClosed() {}

    public void onMenuClicked() {}

    /** Gifts are sent in private calls only. */
    @Override public void onParticipantRemoved(CallInfo gift) {}

    @Override public void onParticipantAdded(CallInfo gift) {}
}
