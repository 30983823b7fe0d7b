/*
 * Runs one audio/video call at a time in an Android service, driven by action intents from the
 * static start and send helpers and by callbacks from a signaling client and a WebRTC peer
 * connection. Each intent is handled in order on a single worker thread through handleIntent,
 * while signaling and peer callbacks are moved to the main thread through a Handler before they
 * touch the peer client or signaler. The integer callState links the two paths and decides which
 * handler acts. Call outcomes are written as Message and Chat rows in Realm, and UI layers are
 * told through EventBus posts. The signaler, peer client, EGL context, ringtone player and pending
 * incoming-call parameters are static, so other classes can read them through the getters while
 * the service runs.
 */
package io.solrizo.video.chat.android.service.call;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renrorix.signaling.PeerConnectionClient;
import com.renrorix.signaling.Signaling;
import com.renrorix.signaling.SignalingClient;
import com.renrorix.call.signaling.audio.AudioRouter;
import com.renrorix.call.signaling.audio.CallStateNotifier;
import com.renrorix.call.signaling.audio.RingtonePlayer;
import com.renrorix.call.signaling.event.CallAnsweredEvent;
import com.renrorix.call.signaling.event.CallAudioEvent;
import com.renrorix.call.signaling.event.CallCancelledEvent;
import com.renrorix.call.signaling.event.CallClosedEvent;
import com.renrorix.call.signaling.event.CallConnectedEvent;
import com.renrorix.call.signaling.event.CallEndedEvent;
import com.renrorix.call.signaling.event.CallFailedEvent;
import com.renrorix.call.signaling.event.CallReasonEvent;
import com.renrorix.call.signaling.event.CallScreenEvent;
import com.renrorix.call.signaling.event.CallSdpEvent;
import com.renrorix.call.signaling.event.NotEnoughPointsEvent;
import com.renrorix.call.signaling.event.UserLeftEvent;
import io.solrizo.video.chat.android.util.Logger;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Counter;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Detail;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Event;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Record;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Response2;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc.AuthorizedServiceStub;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.data.dto.Name;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.ui.call.CallInfo;
import io.solrizo.video.chat.android.ui.call.IncomingCallActivity;
import io.solrizo.video.chat.android.ui.main.chat.ChatActivity;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.CallErrorMapper;
import io.solrizo.video.chat.android.util.NumberParser;
import io.solrizo.video.chat.android.util.NotificationHelper;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * The service has three roles. It receives commands as started-service intents, receives signaling
 * events for offers, answers, ICE and room state, and receives peer connection events for local
 * SDP, local ICE and connection state. It never binds. Its call lifecycle values are 0 before any
 * call, 2 while an incoming call rings, 3 while an outgoing call dials, 4 after an answer, 5 once
 * media is connected, 6 after a deny or disconnect, and 7 once resources are torn down.
 */
public class CallService extends Service
    implements Signaling.SignalingEvents, Signaling.StateListener,
    PeerConnectionClient.PeerConnectionEvents {

  /**
   * Monitor guarding incomingParams. It is held in addition to the class lock that the static
   * synchronized methods already take.
   */
  private static final Object lock = new Object();
  @Inject
  SessionManager session;
  /**
   * Room data returned by the start-call RPC for an outgoing call. name becomes the call id and
   * Message uuid, timestamp is used as the chat id, sequence is used as the send time, and payload
   * builds the peer User.
   */
  Event callInfo;
  private static SignalingClient signaler;
  private static PeerConnectionClient peerClient;
  private static EglBase eglBase;
  /**
   * Parameters of incoming calls that are still pending, keyed by call id. The map is created on
   * first put and set back to null when its last entry is removed. Callers therefore treat null
   * and size 0 alike as having no pending incoming call.
   */
  private static Map<String, Response2> incomingParams;
  /**
   * Main-thread handler. Every posting method checks it for null, so callbacks that arrive after
   * onDestroy clears it are dropped.
   */
  private Handler handler;
  /**
   * Single worker thread that runs IntentTask, so commands are handled one at a time in the order
   * onStartCommand received them.
   */
  private ExecutorService executor;
  private static RingtonePlayer ringtonePlayer;
  private CallStateNotifier stateNotifier;
  private AudioRouter audioRouter;
  /**
   * Starts at 0. It is compared against the state values listed on the class and is set to 7 by
   * terminateCall.
   */
  private int callState;
  /**
   * Id of the call this instance is placing or has answered. handleHangup clears it first so that
   * a second hangup only stops the service.
   */
  private String callId;
  /**
   * True when the outgoing call is a collect call. It picks the collectCall RPC, message type 6
   * instead of 5, and the prefix in chat previews.
   */
  private boolean collectCall;

  /**
   * Stores the server parameters of an incoming call before its INCOMING_CALL intent arrives.
   * handleIncomingCall rings only when it finds an entry here. A second put with the same call id
   * replaces the earlier value.
   */
  public static synchronized void putIncomingParams(String callId,
      Response2 incomingRoomParameters) {
    synchronized (lock) {
      if (incomingParams == null) {
        incomingParams = new HashMap<>();
      }
      Logger.debug("incomingParameters size=%d callId=%s", incomingParams.size(), callId);
      incomingParams.put(callId, incomingRoomParameters);
    }
  }

  public static synchronized Response2 getIncomingParams(String callId) {
    synchronized (lock) {
      return incomingParams != null ? incomingParams.get(callId) : null;
    }
  }

  /**
   * Removes and returns the entry. Dropping the map once it is empty keeps the rule that null
   * means no pending call. Returns null when the map is already gone or the id is unknown.
   */
  public static synchronized Response2 removeIncomingParams(String callId) {
    synchronized (lock) {
      if (incomingParams != null) {
        Logger.debug("remove callId=%s", callId);
        Response2 params = incomingParams.remove(callId);
        if (incomingParams.size() == 0) {
          incomingParams = null;
        }
        return params;
      }
      Logger.debug("incomingParameters is null");
      return null;
    }
  }

  public static synchronized SignalingClient getSignaler() {
    return signaler;
  }

  public static synchronized EglBase getEglBase() {
    return eglBase;
  }

  public static synchronized PeerConnectionClient getPeerClient() {
    return peerClient;
  }

  /**
   * Closes and clears the shared peer client. Unlike releaseResources, it does not release the
   * PeerConnectionClient factory.
   */
  public static synchronized void releasePeerClient() {
    if (peerClient != null) {
      Logger.debug("releasePeerConnectionClient");
      peerClient.close();
      peerClient = null;
    } else {
      Logger.warn("peerConnectionClient is null");
    }
  }

  public static synchronized void releaseEglBase() {
    if (eglBase != null) {
      eglBase.release();
      eglBase = null;
    }
  }

  /**
   * Each helper below builds an intent with one action string and extras that handleIntent
   * dispatches on. The action and extra names must match those read in the handle methods.
   */
  public static void sendAnswer(Context context, String callId) {
    Intent answerIntent = new Intent(context, CallService.class);
    answerIntent.setAction("ANSWER_CALL");
    answerIntent.putExtra("call.id", callId);
    context.startService(answerIntent);
  }

  /**
   * The first long is stored under "peer.id" and the int under "rate". handleOutgoingCall reads
   * them back as the peer id and the retries value of the start-call request.
   */
  public static void startOutgoingCall(Context context, long callPrice, int collectCallPrice) {
    Intent outgoingCallIntent = new Intent(context, CallService.class);
    outgoingCallIntent.setAction("OUTGOING_CALL");
    outgoingCallIntent.putExtra("peer.id", callPrice);
    outgoingCallIntent.putExtra("rate", collectCallPrice);
    context.startService(outgoingCallIntent);
  }

  /**
   * Leaves "rate" unset, so it reads back as -1. handleOutgoingCall accepts that value only
   * because "collect.call" is true.
   */
  public static void startCollectCall(Context context, long callPrice) {
    Intent outgoingCallIntent = new Intent(context, CallService.class);
    outgoingCallIntent.setAction("OUTGOING_CALL");
    outgoingCallIntent.putExtra("peer.id", callPrice);
    outgoingCallIntent.putExtra("collect.call", true);
    context.startService(outgoingCallIntent);
  }

  /**
   * Starts the service with startForegroundService, unlike the other helpers, so
   * handleIncomingCall promotes it to foreground on Android O and later.
   */
  public static void startIncomingCall(Context context, String callId,
      long fromId, long timestamp, boolean collectCall) {
    Intent incomingCallIntent = new Intent(context, CallService.class);
    incomingCallIntent.setAction("INCOMING_CALL");
    incomingCallIntent.putExtra("call.id", callId);
    incomingCallIntent.putExtra("chat.id", fromId);
    incomingCallIntent.putExtra("created", timestamp);
    incomingCallIntent.putExtra("collect.call", collectCall);
    ContextCompat.startForegroundService(context, incomingCallIntent);
  }

  public static void startDisconnectedCall(Context context, String callId, long timestamp,
      boolean collectCall) {
    Intent intent = new Intent(context, CallService.class);
    intent.setAction("DISCONNECTED_CALL");
    intent.putExtra("call.id", callId);
    intent.putExtra("created", timestamp);
    intent.putExtra("collect.call", collectCall);
    context.startService(intent);
  }

  public static void sendHangup(Context context, int reason) {
    Intent intent = new Intent(context, CallService.class);
    intent.setAction("HANGUP");
    intent.putExtra("reason", reason);
    context.startService(intent);
  }

  public static void sendDenyCall(Context context, String callId) {
    Intent intent = new Intent(context, CallService.class);
    intent.setAction("DENY_CALL");
    intent.putExtra("call.id", callId);
    context.startService(intent);
  }

  public static void sendDropCall(Context context, String callId) {
    Intent intent = new Intent(context, CallService.class);
    intent.setAction("DROP_CALL");
    intent.putExtra("call.id", callId);
    context.startService(intent);
  }

  /**
   * Objects built here are used by every handler. Dependency injection fills session before any
   * intent is run, because onStartCommand only comes after onCreate.
   */
  @Override public void onCreate() {
    super.onCreate();
    handler = new Handler(Looper.getMainLooper());
    executor = Executors.newSingleThreadExecutor(CallService::newThread);
    Logger.debug("onCreate");
    stateNotifier = new CallStateNotifier(this);
    audioRouter = new AudioRouter(this);
    ringtonePlayer = new RingtonePlayer(this);
    App.get(this).getAppComponent().inject(this);
  }

  private static Thread newThread(Runnable runnable) {
    return new Thread(runnable, CallService.class.getSimpleName());
  }

  /**
   * Null intents are ignored. START_NOT_STICKY means the system does not restart the service with
   * a null intent after killing it.
   */
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      executor.execute(new IntentTask(intent));
    }
    return START_NOT_STICKY;
  }

  /**
   * Signaling callbacks may arrive on other threads. Posting them keeps all use of peerClient on
   * the main thread.
   */
  @Override public void onParticipantUpdated(Signaling.SignalingParameters params) {
    if (handler != null) {
      handler.post(() -> applySignalingParameters(params));
    }
  }

  /**
   * Used only while dialing out. With the participant's parameters applied, createOffer starts the
   * caller's SDP exchange, and the offer comes back through onLocalDescription. In any other state
   * the update is only logged.
   */
  private void applySignalingParameters(Signaling.SignalingParameters params) {
    if (callState == 3) {
      if (peerClient != null) {
        peerClient.setSignalingParameters(params);
        peerClient.createOffer();
      }
    } else {
      Logger.debug("State is not dialing");
    }
  }

  public void onChannelClose() {
    throw new UnsupportedOperationException();
  }

  @Override public void onUserJoined(ChatMessages.Info peer) {
    Logger.debug("onRemotePeerJoined");
    EventBus.getDefault().post(peer);
  }

  @Override public void onSessionDescription(SessionDescription sdp) {
    Logger.debug("onRemoteDescription sdp=%s", sdp.toString());
    if (handler != null) {
      handler.post(() -> applyRemoteDescription(sdp));
    }
  }

  /**
   * CallSdpEvent is sent only while dialing (state 3), telling the UI that the callee's answer
   * arrived for callId. The description is still applied in every state when a peer client exists.
   */
  private void applyRemoteDescription(final SessionDescription sdp) {
    if (peerClient != null) {
      if (callState == 3) {
        EventBus.getDefault().post(new CallSdpEvent(callId));
      }
      peerClient.setRemoteDescription(sdp);
    }
  }

  /**
   * The candidate received through signaling is added to the peer connection as a remote
   * candidate, on the main thread.
   */
  @Override public void onLocalIceCandidate(final IceCandidate candidate) {
    if (handler != null) {
      handler.post(() -> addRemoteCandidate(candidate));
    }
  }

  private static void addRemoteCandidate(IceCandidate candidate) {
    if (peerClient != null) {
      peerClient.addRemoteIceCandidate(candidate);
    }
  }

  /**
   * Candidates listed by signaling are removed from the peer connection's remote set, on the main
   * thread.
   */
  @Override public void onIceCandidatesRemoved(IceCandidate[] candidates) {
    if (handler != null) {
      handler.post(() -> addRemoteCandidates(candidates));
    }
  }

  private static void addRemoteCandidates(IceCandidate[] candidates) {
    if (peerClient != null) {
      peerClient.removeRemoteIceCandidates(candidates);
    }
  }

  /**
   * Stores the value with AppPreferences.setCash before posting it, so the stored copy matches
   * what subscribers receive.
   */
  @Override public void onCallStatus(int reason) {
    AppPreferences.setCash(this, reason);
    EventBus.getDefault().post(new CallReasonEvent(reason));
  }

  /**
   * Stores the point value with AppPreferences.setPoint and posts it with the isOn flag for the
   * call UI.
   */
  @Override public void onParticipantStatus(int point, boolean isOn) {
    AppPreferences.setPoint(this, point);
    EventBus.getDefault().post(new CallAudioEvent(point, isOn));
  }

  @Override public void onParticipantAdded(CallInfo webScreenCast) {
    EventBus.getDefault().post(new CallScreenEvent(webScreenCast, false));
  }

  /**
   * Besides telling the UI the item was removed (flag true), a local message for it is stored in
   * the call's chat.
   */
  @Override public void onParticipantRemoved(CallInfo webScreenCast) {
    EventBus.getDefault().post(new CallScreenEvent(webScreenCast, true));
    RealmHelper.executeTransaction(realm -> recordGiftMessage(webScreenCast, realm));
  }

  /**
   * Looks up the chat through the call message whose uuid equals callId, and does nothing when
   * that message is absent. It adds a date marker, makes a gift_sent_message preview the chat's
   * last message, and inserts a local message of type 7. That message carries label and the width
   * value as the text bytes of its decimal string, with delivery status 1.
   */
  private void recordGiftMessage(CallInfo webScreenCast, Realm realm) {
    Message callMessage = realm.where(Message.class).equalTo("uuid", callId).findFirst();
    if (callMessage != null) {
      long chatId = callMessage.getChatId();
      String gift = getString(R.string.gift_sent_message, getString(webScreenCast.height));
      Chat.insertDateMarker(realm, chatId);
      Chat chat = realm.where(Chat.class).equalTo("id", chatId).findFirst();
      if (chat != null) {
        chat.setLastMessage(gift);
        chat.setUpdatedAt(new Date());
      }
      Message message =
          Message.createLocalMessage(callMessage.getChatId(), System.currentTimeMillis(),
              session.getUserId(), 0, 7, webScreenCast.label,
              String.valueOf(webScreenCast.width).getBytes());
      message.setDeliveryStatus(1);
      message.setDisplayTime(true);
      realm.insert(message);
    }
  }

  /**
   * The peer left: the call row is closed, a sticky UserLeftEvent is posted for a screen that may
   * not be subscribed yet, and the service stops.
   */
  @Override public void onCompleted() {
    Logger.debug("onUserLeft");
    finishCall(callId);
    EventBus.getDefault().postSticky(new UserLeftEvent());
    finishService();
  }

  /**
   * Same shutdown as onCompleted, but it posts a plain NotEnoughPointsEvent.
   */
  @Override public void onClosed() {
    Logger.debug("onNotEnoughPoints");
    finishCall(callId);
    EventBus.getDefault().post(new NotEnoughPointsEvent());
    finishService();
  }

  /**
   * Does nothing when no call id is set, for example after handleHangup cleared it.
   */
  private void finishCall(String callId) {
    if (callId != null) {
      Logger.debug("callFinished callId=%s", callId);
      RealmHelper.executeTransaction(realm -> finishCallRecord(callId, realm));
    }
  }

  /**
   * The message content holds the call outcome, and an unparsable or empty content counts as -2.
   * Only content 0 or below is finished; a positive value means a duration was already stored.
   * Content 0, set by markCallConnected, becomes the elapsed seconds: created at 10:00:00 and
   * finished at 10:02:05 gives 125. Any negative content becomes -2 with a "call cancelled"
   * preview.
   */
  private void finishCallRecord(String callId, Realm realm) {
    Message callMessage = realm.where(Message.class).equalTo("uuid", callId).findFirst();
    if (callMessage != null) {
      if (callMessage.getDeliveryStatus() == 0) {
        callMessage.setDeliveryStatus(1);
      }
      Integer callStatus = NumberParser.parseInt(callMessage.getContent(), -2);
      boolean collectCall = callMessage.getType() == 6;
      if (callStatus <= 0) {
        Logger.debug("finish the call status=%d", callStatus);
        long createdTime = callMessage.getCreatedAt().getTime();
        long timestamp = System.currentTimeMillis();
        // Integer division drops partial seconds, and the cast to int assumes the call lasted
        // under about 68 years.
        int duration = (int) ((timestamp - createdTime) / 1000);
        String callLastMessage;
        if (callStatus == 0) {
          callMessage.setContent(String.valueOf(duration));
          callLastMessage = String.format("%s: %s", getString(R.string.call),
              Message.formatDuration(duration));
        } else {
          // cancel
          callMessage.setContent(String.valueOf(-2));
          callLastMessage = getString(R.string.call_cancelled);
        }
        Chat chat = realm.where(Chat.class).equalTo("id", callMessage.getChatId()).findFirst();
        if (chat != null) {
          chat.setLastMessage(
              Message.getCallPrefix(getResources(), collectCall) + callLastMessage);
        }
      } else {
        Logger.debug("The call was already ended");
      }
    } else {
      Logger.warn("Call is not stored callId=%s", callId);
    }
  }

  /**
   * The server refused or ended the call with a code. The pending entry for callId is removed, the
   * outgoing message records the code, and a sticky CallCancelledEvent carries the code to the UI
   * before shutdown.
   */
  @Override public void onErrorCode(int code) {
    Logger.debug("onCancelled status=%d", code);
    if (callId != null) {
      removeIncomingParams(callId);
      RealmHelper.executeTransaction(realm -> markOutgoingCancelled(code, realm));
    }
    EventBus.getDefault().postSticky(new CallCancelledEvent(code));
    finishService();
  }

  /**
   * Only a message with empty content is changed, so an outcome recorded earlier is kept. The code
   * is stored as content, and the chat preview comes from CallErrorMapper for that code.
   */
  private void markOutgoingCancelled(int code, Realm realm) {
    Message outgoingCall = realm.where(Message.class).equalTo("uuid", callId).findFirst();
    if (outgoingCall == null) {
      Logger.debug("outgoingCall id=%s is null", callId);
      return;
    }
    if (TextUtils.isEmpty(outgoingCall.getContent())) {
      outgoingCall.setDeliveryStatus(1);
      outgoingCall.setContent("" + code);
      outgoingCall.setReadAt(new Date());
      Chat chat = realm.where(Chat.class).equalTo("id", outgoingCall.getChatId()).findFirst();
      chat.setLastMessage(getString(CallErrorMapper.getMessageRes(code)));
      chat.setUpdatedAt(new Date());
    }
  }

  @Override public void onError(Throwable throwable) {
    Logger.debug(throwable, "onChannelError");
    EventBus.getDefault().post(throwable);
  }

  /**
   * Only state 1 from the signaler is acted on, and saveCallingState further limits it to an
   * outgoing call being dialed.
   */
  @Override public void onStateChanged(int state) {
    if (state == 1) {
      saveCallingState();
    }
  }

  private void saveCallingState() {
    if (callState == 3) {
      RealmHelper.executeTransaction(this::saveCallingRecord);
    }
  }

  /**
   * Creates or updates the peer User and the chat keyed by callInfo.timestamp, then stores an
   * outgoing call message with empty content. Empty content is what later steps read as "not yet
   * answered". The message uuid is callInfo.name, the same value as callId, which is how every
   * later lookup finds this row. Earlier messages in the chat are hidden up to this message's send
   * time.
   */
  private void saveCallingRecord(Realm realm) {
    User user = realm.copyToRealmOrUpdate(new User(callInfo.payload));
    Chat chat = realm.where(Chat.class).equalTo("id", callInfo.timestamp).findFirst();
    String prefix = Message.getCallPrefix(getResources(), collectCall);
    String localizedMessage = getString(R.string.calling);
    String lastMessage = prefix + localizedMessage;
    if (chat == null) {
      chat = realm.copyToRealmOrUpdate(new Chat(callInfo.timestamp, user, callInfo.sequence, lastMessage));
    } else {
      chat.setUpdatedAt(new Date(callInfo.sequence));
      chat.setLastMessage(lastMessage);
    }
    Message message =
        Message.createLocalMessage(callInfo.timestamp, callInfo.sequence, session.getUserId(),
            0, collectCall ? 6 : 5, "", null);
    message.setUuid(callInfo.name);
    realm.copyToRealmOrUpdate(message);
    Chat.hideMessagesUpTo(realm, session.getUserId(), callInfo.timestamp, message.getSentAt());
  }

  /**
   * Local SDP from the peer connection is sent through the signaler on the main thread: an offer
   * when dialing out, an answer when answering.
   */
  @Override public void onLocalDescription(SessionDescription sessionDescription) {
    if (handler != null) {
      handler.post(() -> applyLocalDescription(sessionDescription));
    }
  }

  private static void applyLocalDescription(SessionDescription sessionDescription) {
    Logger.debug("onLocalDescription sdp length=%d", sessionDescription.description.length());
    if (sessionDescription.type == SessionDescription.Type.OFFER) {
      if (signaler != null) {
        signaler.sendOffer(sessionDescription);
      }
    } else {
      if (signaler != null) {
        signaler.sendAnswer(sessionDescription);
      }
    }
  }

  /**
   * Each locally gathered ICE candidate is sent to the other side through the signaler.
   */
  @Override public void onIceCandidate(IceCandidate candidate) {
    if (handler != null) {
      handler.post(() -> sendLocalCandidate(candidate));
    }
  }

  private static void sendLocalCandidate(IceCandidate candidate) {
    if (signaler != null) {
      signaler.sendIceCandidate(candidate);
    }
  }

  /**
   * Media is connected. State 5 makes a later hangup send its reason and finish through
   * finishCall, and the stored content "0" lets finishCall turn it into a duration. The event is
   * sticky so a call screen opened later still sees it.
   */
  @Override public void onRoomConnected() {
    callState = 5;
    if (handler != null) {
      handler.post(CallService::notifyConnected);
    }
    RealmHelper.executeTransaction(this::markCallConnected);
    EventBus.getDefault().postSticky(new CallConnectedEvent());
  }

  /**
   * Runs on the main thread after connection and calls sendHangup on the current signaler if one
   * exists.
   */
  private static void notifyConnected() {
    if (signaler != null) {
      signaler.sendHangup();
    }
  }

  private void markCallConnected(Realm realm) {
    Message outgoingCall = realm.where(Message.class).equalTo("uuid", callId).findFirst();
    if (outgoingCall != null) {
      outgoingCall.setContent("0");
      outgoingCall.setReadAt(new Date());
    }
  }

  /**
   * The call row is closed and a sticky CallClosedEvent is posted. Unlike onCompleted, the service
   * is not stopped here.
   */
  @Override public void onIceDisconnected() {
    finishCall(callId);
    EventBus.getDefault().postSticky(new CallClosedEvent());
  }

  /**
   * The gRPC Status is wrapped in a StatusRuntimeException so subscribers receive a throwable.
   */
  @Override public void onPeerConnectionError(Status exception) {
    Logger.error("onPeerConnectionError status=%s description=%s", exception.getCode(),
        exception.getDescription());
    EventBus.getDefault().post(new StatusRuntimeException(exception));
  }

  @Override public void onConnectionFailed() {
    EventBus.getDefault().post(new CallFailedEvent());
  }

  @Override public void onMessageReceived(Record record) {
    EventBus.getDefault().post(record);
  }

  /**
   * Busy means this service already holds a signaler in a non-initial state, or the phone's
   * telephony call state is not idle.
   */
  private boolean isBusy() {
    TelephonyManager manager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
    return ((signaler != null && callState != 0) || manager.getCallState() != TelephonyManager.CALL_STATE_IDLE);
  }

  private boolean isIdle() {
    return callState == 0;
  }

  /**
   * Puts the service into the foreground with the prebuilt incoming-call notification, only on
   * Android O and later.
   */
  private void startForegroundNotification() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      startForeground(313388, CallNotifications.createIncomingCallNotification(this));
    }
  }

  /**
   * The call rings only when its id is present, the created time is not negative, and
   * putIncomingParams has already stored parameters for it. A repeated intent while already
   * ringing (state 2) does not restart the ringtone, but it opens the incoming screen again.
   */
  private void handleIncomingCall(final Intent intent) {
    if (App.get(this).isInCall()) {
      Logger.debug("The user is random video calling drop this call");
      return;
    }
    startForegroundNotification();
    String callId = intent.getStringExtra("call.id");
    Logger.debug("handleIncomingCall callId=%s state=%d", callId, callState);
    boolean collectCall = intent.getBooleanExtra("collect.call", false);
    // Uses the same notification id as startForegroundNotification, so this notification replaces
    // the generic one with a collect-call or incoming-call title.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      startForeground(313388,
          new NotificationCompat.Builder(this, "calls").setSmallIcon(R.mipmap.ic_launcher)
              .setContentTitle(getString(collectCall ? R.string.collect_call : R.string.incoming_call))
              .build());
    }
    long callTime = intent.getLongExtra("created", -1);
    if (callId != null && callTime >= 0 && getIncomingParams(callId) != null) {
      if (callState != 2) {
        callState = 2;
        ringtonePlayer.play();
        stateNotifier.setState(CallStateNotifier.CallState.PROCESSING);
      }
      IncomingCallActivity.start(this, callId, collectCall);
    } else {
      Logger.debug("The user is random video calling drop this call");
    }
  }

  /**
   * Ignored when this instance already has a call. The answer proceeds only while ringing (state
   * 2). State 4 is set before connectAsCallee is posted, so later intents no longer see a ringing
   * call.
   */
  private void handleAnswerCall(final Intent intent) {
    if (this.callId != null) {
      return;
    }
    String callId = intent.getStringExtra("call.id");
    if (callState == 2 && callId != null) {
      this.callId = callId;
      ringtonePlayer.stop();
      EventBus.getDefault().post(new CallAnsweredEvent(callId));
      Response2 incomingRoomParams = getIncomingParams(callId);
      // The parameters can be gone if the call was denied or cancelled meanwhile, so the service
      // just shuts down.
      if (incomingRoomParams == null) {
        finishService();
        return;
      }
      if (handler != null) {
        callState = 4;
        handler.post(() -> connectAsCallee(incomingRoomParams, callId));
      }
    }

    // Every other pending incoming call is rejected. The key set is copied because doDenyCall
    // removes entries from the map. The loop is skipped when incomingParams is null.
    if (incomingParams != null) {
      for (String incomingCallId : new ArrayList<>(incomingParams.keySet())) {
        if ((this.callId != null && this.callId.equals(incomingCallId))) {
          continue;
        }
        doDenyCall(incomingCallId);
      }
    }
  }

  /**
   * The callee path: the peer client is set up, the caller's offer from the stored parameters is
   * applied as the remote description, and an answer is created before the signaler connects.
   * Because the answer is sent from a task posted to this same main-thread handler, it runs after
   * this method has assigned signaler.
   */
  private void connectAsCallee(Response2 params, String callId) {
    peerClient = PeerConnectionClient.getInstance();
    eglBase = EglBase.create();
    peerClient.initialize(this, true, eglBase.getEglBaseContext(), this, null, null, null);
    Signaling.SignalingParameters parameters = new Signaling.SignalingParameters(params);
    peerClient.setSignalingParameters(parameters);
    peerClient.setRemoteDescription(parameters.offerSdp);
    peerClient.createAnswer();
    signaler = new SignalingClient(this, this);
    signaler.connect(new Signaling.CallRequest(callId));
  }

  /**
   * Requires a peer id of zero or more, and for a non-collect call a rate of zero or more. For
   * example, startOutgoingCall(ctx, 42, 10) gives total 42, retries 10 and initCall.
   * startCollectCall(ctx, 42) gives total 42, no retries and collectCall.
   */
  private void handleOutgoingCall(final Intent intent) {
    long peerId = intent.getLongExtra("peer.id", -1);
    int collectCallPrice = intent.getIntExtra("rate", -1);
    collectCall = intent.getBooleanExtra("collect.call", false);
    if (peerId >= 0 && (collectCall || collectCallPrice >= 0)) {
      Logger.debug("handleOutgoingCall peerId=%d rate=%d collectCall=%s", peerId, collectCallPrice,
          collectCall);
      try {
        Counter counter = new Counter();
        counter.total = peerId;
        if (!collectCall) {
          counter.retries = collectCallPrice;
        }
        // A blocking RPC on the worker thread. Its failure is posted to EventBus and ends the
        // service before any peer client or signaler exists.
        this.callInfo = ChannelManager.callWithMessageStub(unused -> fetchRoomInfo(counter, unused));
        this.callId = callInfo.name;
      } catch (Exception e) {
        EventBus.getDefault().post(e);
        finishService();
        return;
      }
      Logger.debug("create peerConnectionClient");
      peerClient = PeerConnectionClient.getInstance();
      eglBase = EglBase.create();
      peerClient.initialize(this, true, eglBase.getEglBaseContext(), this, null, null, null);
      Signaling.CallRequest request = new Signaling.CallRequest(callInfo.name);
      Logger.debug("Current State=%d New State=%d", callState, 3);
      // Dialing state. onParticipantUpdated acts only in this state, and the calling record is
      // saved only in this state.
      callState = 3;
      stateNotifier.setState(CallStateNotifier.CallState.IN_CALL);
      signaler = new SignalingClient(this, this);
      signaler.connect(request);
    } else {
      finishService();
    }
  }

  /**
   * Chooses the RPC by the collectCall field, so that field must be set before the call.
   */
  private Event fetchRoomInfo(Counter counter,
      AuthorizedServiceStub unused) {
    return !collectCall ? unused.initCall(counter)
        : unused.collectCall(counter);
  }

  /**
   * The reason extra is sent to the signaler only when the call is connected; otherwise disconnect
   * gets null. A connected call is closed through finishCall. An unconnected one goes through
   * markCallDisconnected, which reads callState, so the state must not change before it runs.
   */
  private void handleHangup(final Intent intent) {
    String callId = this.callId;
    if (callId == null) {
      Logger.warn("CallId is not set just stop self");
      finishService();
      return;
    }
    this.callId = null;
    if (signaler != null) {
      Integer reason = callState == 5
          ? intent.getIntExtra("reason", 0)
          : null;
      signaler.disconnect(reason);
      signaler = null;
    }
    if (callState == 5) {
      Logger.debug("call is connected. finish this call=%s", callId);
      finishCall(callId);
    } else {
      Logger.debug("Connection state=%d", callState);
      RealmHelper.executeTransaction(realm -> markCallDisconnected(callId, realm));
    }
    Logger.debug("Stopping Self");
    finishService();
  }

  /**
   * Only while ringing or dialing is the message marked -2 and read, and the chat preview set to
   * "call cancelled". In any other state nothing is written, so an answered or finished call keeps
   * its outcome.
   */
  private void markCallDisconnected(String callId, Realm realm) {
    Message message = realm.where(Message.class).equalTo("uuid", callId).findFirst();
    if (message == null) {
      return;
    }
    Chat chat = realm.where(Chat.class).equalTo("id", message.getChatId()).findFirst();
    if (chat == null) {
      return;
    }
    String lastMessage = null;
    switch (callState) {
      case 2: // incoming call in progress
      case 3: // outgoing call in progress
        message.setContent("-2");
        message.setReadAt(new Date());
        if (message.getDeliveryStatus() == 0) {
          message.setDeliveryStatus(1);
        }
        lastMessage = getString(R.string.call_cancelled);
        break;
    }
    if (lastMessage != null) {
      chat.setUpdatedAt(new Date());
      chat.setLastMessage(lastMessage);
    }
  }

  /**
   * State 7 marks a finished teardown, so repeated finishService calls and onDestroy do not
   * release the same resources twice.
   */
  private void finishService() {
    if (callState != 7) {
      terminateCall();
    }
    stopSelf();
  }

  /**
   * Stops the foreground notification, ringtone and audio routing, disconnects the signaler with
   * -1, and releases the peer client, factory and EGL context. The notifier ends on IDLE.
   */
  private synchronized void terminateCall() {
    stopForeground(true);
    Logger.debug("terminate");
    stateNotifier.setState(CallStateNotifier.CallState.PROCESSING);
    ringtonePlayer.stop();
    audioRouter.release();
    if (signaler != null) {
      signaler.disconnect(-1);
      signaler = null;
    }
    releaseResources();
    callState = 7;
    stateNotifier.setState(CallStateNotifier.CallState.IDLE);
  }

  private void releaseResources() {
    if (peerClient != null) {
      peerClient.close();
      peerClient = null;
      PeerConnectionClient.releaseFactory();
    }
    if (eglBase != null) {
      Logger.debug("releaseEgl");
      eglBase.release();
      eglBase = null;
    }
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * The teardown also runs here in case the system destroys the service without finishService.
   * Clearing the handler makes later callbacks drop their posts, and the executor stops taking new
   * intents.
   */
  @Override public void onDestroy() {
    if (callState != 7) {
      terminateCall();
    }
    if (peerClient != null) {
      peerClient.close();
      peerClient = null;
    }
    PeerConnectionClient.releaseFactory();
    handler.removeCallbacksAndMessages(null);
    handler = null;
    executor.shutdown();
    super.onDestroy();
    Logger.debug("onDestroy");
  }

  /**
   * Handles a call that ended before it could be answered, and an incoming call that arrived while
   * busy. A plain post reaches an existing CallEndedEvent subscriber; otherwise the event is
   * sticky so a screen opened later still gets it. The service stops only when no other incoming
   * calls are pending.
   */
  private void handleDisconnectedCall(final Intent intent) {
    String callId = intent.getStringExtra("call.id");
    boolean collectCall = intent.getBooleanExtra("collect.call", false);
    long timestamp = intent.getLongExtra("created", -1);
    if (callId != null && timestamp >= 0) {
      if (EventBus.getDefault().hasSubscriberForEvent(CallEndedEvent.class)) {
        Logger.debug("post CallEndedEvent callId=%s", callId);
        EventBus.getDefault().post(new CallEndedEvent(callId));
      } else {
        Logger.debug("postSticky CallEndedEvent callId=%s", callId);
        EventBus.getDefault().postSticky(new CallEndedEvent(callId));
      }
      Logger.debug("handleBusyOrDisconnectedCall callId=%s", callId);
      RealmHelper.executeTransaction(
          realm -> recordDisconnectedCall(callId, timestamp, collectCall, realm));
      if (incomingParams == null || incomingParams.size() == 0) {
        callState = 6;
        ringtonePlayer.stop();
        finishService();
      } else {
        Logger.debug("state=%d incomingRoomParams=%d", callState, incomingParams.size());
      }
    } else {
      Logger.warn("handleBusyOrDisconnectedCall callId=%s created=%d", callId, timestamp);
    }
  }

  /**
   * Content "0" with a creation time means the call was connected, so the elapsed seconds are
   * stored: created at 1,000,000 ms and ended at 1,090,500 ms gives 90. Empty content becomes -1
   * for an incoming call (missed) or -2 for an outgoing one (cancelled). Any other content means
   * the outcome is already recorded, and the method returns.
   */
  private void recordDisconnectedCall(String callId, long timestamp, boolean collectCall, Realm realm) {
    Message callMessage = realm.where(Message.class).equalTo("uuid", callId).findFirst();
    if (callMessage == null) {
      Logger.debug("This call is not persisted. Ignore callId=%s", callId);
      return;
    }
    boolean isIncoming = callMessage.getSenderId() != session.getUserId();
    if (String.valueOf(0).equals(callMessage.getContent()) && callMessage.getCreatedAt() != null) {
      Date createdTime = callMessage.getCreatedAt();
      callMessage.setContent("" + (timestamp - createdTime.getTime()) / 1000);
    } else if (!TextUtils.isEmpty(callMessage.getContent())) {
      Logger.debug("Call is already processed callId=%s", callId);
      return;
    } else {
      callMessage.setContent("" + (isIncoming ? -1 : -2));
    }
    if (callMessage.getDeliveryStatus() == 0) {
      callMessage.setDeliveryStatus(1);
    }
    Chat chat = realm.where(Chat.class).equalTo("id", callMessage.getChatId()).findFirst();
    if (chat == null) {
      Logger.error("Chat is not persisted");
      return;
    }
    long duration = Long.parseLong(callMessage.getContent());
    String preview = duration > 0
        ? String.format("%s: %s", getString(R.string.call), Message.formatDuration(duration))
        : getString(isIncoming ? R.string.missed_call : R.string.call_cancelled);
    preview += " " + Message.getCallPrefix(getResources(), collectCall);
    chat.setLastMessage(preview);
    chat.setUpdatedAt(new Date(timestamp));
    // A missed call stays unread and raises the chat's unread count, unless its chat is open or
    // its id matches the app's session id. Every other call is marked read.
    boolean missed = isIncoming && duration <= 0;
    if (App.get(this).getActiveChatId() == callMessage.getChatId() || callId.equals(
        App.get(this).getSessionId()) || !missed) {
      callMessage.setReadAt(new Date());
    } else {
      callMessage.setReadAt((Date) null);
      chat.setUnreadCount(chat.getUnreadCount() + 1);
    }
    Chat.hideMessagesUpTo(realm, callMessage.getSenderId(), callMessage.getChatId(),
        callMessage.getSentAt());
    // A missed-call notification is shown only for an incoming call with negative duration whose
    // chat is not open. The count covers every unread call message of type 5 or 6 with status 2,
    // across all chats.
    if (callMessage.getChatId() != App.get(this).getActiveChatId() && isIncoming && duration < 0) {
      RealmResults<Message> results =
          realm.where(Message.class).beginGroup().equalTo("type", 5).or().equalTo("type", 6).endGroup()
              .equalTo("status", 2).isNull("read")
              .findAllSorted("updated", Sort.DESCENDING);
      int missedCalls = results.size();
      if (missedCalls > 0) {
        String getContentTitle =
            getResources().getQuantityString(R.plurals.missed_call, missedCalls, missedCalls);
        NotificationCompat.Builder builder =
            new NotificationCompat.Builder(this).setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ic_notification_missed_call)
                .setContentTitle(getContentTitle)
                .setAutoCancel(true)
                .setGroup("calls")
                .setGroupSummary(true)
                .setColor(0xFF673AB7)
                .setLights(0xFFEEFF41, 1000, 1000)
                .setCategory(NotificationCompat.CATEGORY_CALL);

        // With several missed calls, one distinct chat gives a single-line text. Several chats
        // give an inbox list with one line per chat whose sender User is stored, plus a summary of
        // how many users called.
        if (missedCalls > 1) {
          RealmResults<Message> names = results.distinct("chatId");
          if (names.size() == 1) {
            String from = chat.getPeerAvatarUrl();
            builder.setContentText(from);
          } else {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(getContentTitle);
            for (int j = 0; j < names.size(); j++) {
              Message missedCall = names.get(j);
              User user = realm.where(User.class).equalTo("id", missedCall.getSenderId()).findFirst();
              if (user != null) {
                inboxStyle.addLine(getString(R.string.missed_call_from, user.getRegion())
                    + Message.getCallPrefix(getResources(), missedCall.getType() == 6));
              }
            }
            String summary = getString(R.string.noti_message_people_display_order,
                getContentTitle.toLowerCase(),
                getResources().getQuantityString(R.plurals.from_users, names.size(), names.size()));
            inboxStyle.setSummaryText(summary);
            builder.setStyle(inboxStyle);
            builder.setContentText(summary);
          }
        } else {
          // With exactly one missed call, the ticker and text use the current chat, and a failure
          // to load the large icon leaves the notification without it.
          String preTicker = getString(R.string.missed_call_from, chat.getPeerAvatarUrl());
          String ticker = preTicker + " " + Message.getCallPrefix(getResources(), collectCall);
          builder.setTicker(ticker);
          String preMessage = chat.getPeerAvatarUrl();
          String callPrefix = Message.getCallPrefix(getResources(), collectCall);
          String message = callPrefix + preMessage;
          builder.setContentText(message);
          try {
            NotificationHelper.setLargeIconFromUrl(this, builder, chat.getPeer().getAvatarPath(),
                chat.getPeer().getRegion(), chat.getPeer().getHeight());
          } catch (Exception e) {
            /*NO-OP*/
          }
        }
        PendingIntent pendingIntent =
            PendingIntent.getActivity(this, 1000, ChatActivity.newIntent(this, callMessage.getChatId()),
                PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(pendingIntent);
        // Id 2 is the same one handleDenyCall cancels, so each new summary replaces the previous
        // missed-call notification.
        NotificationManagerCompat.from(this).notify(2, builder.build());
        App.get(this).setBackgroundTime(callMessage.getChatId());
      }
    }
  }

  private void handleDenyCall(final Intent intent) {
    Logger.debug("handleDenyCall");
    NotificationManagerCompat.from(this).cancel(2);
    String callId = intent.getStringExtra("call.id");
    doDenyCall(callId);
  }

  /**
   * Removes the pending parameters and marks the message cancelled before telling the server. An
   * RPC failure is only logged, so the local state stays cancelled. A null id skips all of that
   * but still runs the shutdown check below.
   */
  private void doDenyCall(String callId) {
    if (callId != null) {
      Logger.debug("doDenyCall callId=%s", callId);
      removeIncomingParams(callId);
      RealmHelper.executeTransaction(realm -> markCallCancelled(callId, realm));
      try {
        LabelMessage roomParams = new LabelMessage();
        roomParams.label = callId;
        ChannelManager.runWithMessageStub(unused -> denyCallRequest(roomParams, unused));
      } catch (Exception e) {
        Logger.debug(e, "Failed to deny call");
      }
    }
    // Other incoming calls may still be ringing; the service stops only when none are pending.
    if (incomingParams == null || incomingParams.size() == 0) {
      ringtonePlayer.stop();
      callState = 6;
      Logger.debug("incomingRoomParameters is null stop this");
      finishService();
    } else {
      Logger.debug("incomingRoomParams size=%d state=%d", incomingParams.size(), callState);
    }
  }

  /**
   * Only an unanswered message (empty content) is changed: delivery status 2, content -2 and read
   * now. The chat preview becomes "call cancelled".
   */
  private void markCallCancelled(String callId, Realm realm) {
    Message callMessage = realm.where(Message.class).equalTo("uuid", callId).findFirst();
    if (callMessage == null) {
      return;
    }
    if (TextUtils.isEmpty(callMessage.getContent())) {
      callMessage.setDeliveryStatus(2);
      callMessage.setContent("-2");
      callMessage.setReadAt(new Date());
      Chat chat = realm.where(Chat.class).equalTo("id", callMessage.getChatId()).findFirst();
      chat.setLastMessage(getString(R.string.call_cancelled));
      chat.setUpdatedAt(new Date());
    }
  }

  private static void denyCallRequest(LabelMessage params, AuthorizedServiceStub unused) {
    unused.denyCall(params);
  }

  /**
   * Sends the same denyCall request as doDenyCall but leaves local Realm data and pending
   * parameters as they are. The service stops only while idle or ringing, so dropping does not end
   * an active call.
   */
  private void handleDropCall(final Intent intent) {
    Logger.debug("handleDropCall");
    String callId = intent.getStringExtra("call.id");
    if (callId != null) {
      try {
        LabelMessage message2 = new LabelMessage();
        message2.label = callId;
        ChannelManager.runWithMessageStub(unused -> dropCallRequest(message2, unused));
      } catch (Exception e) {
        Logger.debug(e, "Failed to drop call");
      }
    }
    if (callState == 0 || callState == 2) {
      ringtonePlayer.stop();
      finishService();
    }
  }

  private static void dropCallRequest(LabelMessage params, AuthorizedServiceStub unused) {
    unused.denyCall(params);
  }

  /**
   * Runs on the worker thread. The order of checks matters: a busy INCOMING_CALL is recorded as
   * disconnected instead of ringing. OUTGOING_CALL is taken only while idle; otherwise it reaches
   * the last branch, which logs it and posts its action name.
   */
  private synchronized void handleIntent(Intent intent) {
    Logger.debug("Received Intent: %s currentState=%d", intent.getAction(), callState);
    if (intent.getAction().equals("INCOMING_CALL") && isBusy()) {
      Logger.debug("incoming call but so busy");
      handleDisconnectedCall(intent);
    } else if (intent.getAction().equals("INCOMING_CALL")) {
      handleIncomingCall(intent);
    } else if (intent.getAction().equals("OUTGOING_CALL") && isIdle()) {
      handleOutgoingCall(intent);
    } else if (intent.getAction().equals("ANSWER_CALL")) {
      handleAnswerCall(intent);
    } else if (intent.getAction().equals("DENY_CALL")) {
      handleDenyCall(intent);
    } else if (intent.getAction().equals("HANGUP")) {
      handleHangup(intent);
    } else if (intent.getAction().equals("DISCONNECTED_CALL")) {
      handleDisconnectedCall(intent);
    } else if (intent.getAction().equals("DROP_CALL")) {
      handleDropCall(intent);
    } else {
      Logger.warn("Unhandled intent: " + intent.getAction() + ", state: " + callState);
      EventBus.getDefault().post(new Name(intent.getAction()));
    }
  }

  /**
   * Stops the ringtone if the player has been created.
   */
  public static void releaseRingtone() {
    if (ringtonePlayer != null) {
      ringtonePlayer.stop();
    }
  }

  @Override public void onRemoteMediaState(Detail remoteParams) {/*Not Implemented*/}

  @Override public void onLocalIceCandidatesRemoved(IceCandidate[] candidates) {/*Not Implemented*/}

  @Override public void onCallEnded() {/*Not Implemented*/}

  /**
   * The call stream is open; the call counts as connected only once its media is (onRoomConnected).
   */
  @Override public void onConnected() {/*Not Implemented*/}

  @Override public void onChannelOpened() {/*Not Implemented*/}

  /**
   * Wraps one intent so onStartCommand can queue it on the single-thread executor.
   */
  private class IntentTask implements Runnable {

    private final Intent intent;

    public IntentTask(Intent intent) {
      this.intent = intent;
    }

    @Override public void run() {
      handleIntent(intent);
    }
  }

}
