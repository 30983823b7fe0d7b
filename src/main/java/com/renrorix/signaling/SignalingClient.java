/*
 * Runs one bidirectional gRPC stream for a call or a match and translates it into SignalingEvents
 * callbacks. connect opens the stream, and every server Settings message, error or completion is
 * pushed into a PublishSubject whose subscription calls handleResponse, which decodes the blob by
 * mode and level, moves the integer state and calls the event listener. Outgoing SDP, ICE removals
 * and gifts go through queueOrSend, which holds them in pendingMessages while the state is 0;
 * handleResponse sends them when mode 0 arrives. Other sends go straight to the stream. disconnect
 * drops the queue, stops the subscription, closes the stream and shuts the channel down.
 */
package com.renrorix.signaling;

import com.renrorix.rtc.signaling.convert.Converter;
import io.solrizo.video.chat.android.data.AppCatalog;
import io.solrizo.video.chat.android.data.interceptor.CallInterceptor;
import io.solrizo.video.chat.android.data.interceptor.MatchInterceptor;
import io.solrizo.video.chat.android.data.model.category.Gender;
import io.solrizo.video.chat.android.proto.messages.ChatMessages;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Info;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Flag;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Status2;
import io.solrizo.video.chat.android.proto.rancam.RancamProto;
import io.solrizo.video.chat.android.rpc.RancamStreamGrpc;
import io.solrizo.video.chat.android.ui.call.CallInfo;
import io.solrizo.video.chat.android.util.AppContext;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.grpc.StatusRuntimeException;
import io.grpc.ManagedChannel;
import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import rx.Subscription;
import rx.subjects.PublishSubject;
import timber.log.Timber;

public class SignalingClient implements Signaling {
    private ManagedChannel channel;
    /**
     * Starts at -1 so that the setState(0) at the start of connect counts as a change and reaches
     * the listener.
     */
    private int state = -1;
    RancamStreamGrpc.RancamStreamStub stub;
    private StreamObserver<ChatMessages.Option> chatStream;
    // Messages queued while the stream is still connecting (state 0)
    private LinkedList<ChatMessages.Option> pendingMessages;
    /**
     * Zero until the first mode 2 message of level 0, 1 or 4 stamps it with the current wall-clock
     * time.
     */
    private long lastActivityTime = 0;

    private final StateListener stateListener;
    private final SignalingEvents eventListener;
    Subscription subscription;

    private ChatMessages.Response2 remoteParams;

    /**
     * Every stream event passes through here, so handling runs in the single subscription made in
     * the constructor; once onError or onCompleted has reached the subject, later messages are no
     * longer delivered.
     */
    private final PublishSubject<ChatMessages.Settings> responseSubject = PublishSubject.create();

    /**
     * Creates the channel and stub and subscribes before any stream exists, so connect only has to
     * open the stream.
     */
    public SignalingClient(StateListener listener, SignalingEvents events) {
        channel = ChannelManager.createChannel();
        stub = RancamStreamGrpc.newStub(channel);
        stateListener = listener;
        eventListener = events;
        pendingMessages = new LinkedList<>();

        subscription = responseSubject.subscribe(
                response -> this.handleResponse(events, response),
                error -> logAndForwardError(events, error),
                () -> notifyCompleted(events));
    }


    /**
     * Dispatches on response.mode and, for mode 2, on response.level, parsing blob into the type
     * that level carries. Any exception, parse failures included, is caught and pushed into
     * responseSubject.onError, which ends the subscription and reaches the caller through
     * logAndForwardError. The response is logged afterwards even when handling failed.
     */
    private void handleResponse(SignalingEvents eventListener, ChatMessages.Settings response) {
        try {
            switch (response.mode) {
                case 0:
                    // Shares the lock with queueOrSend, so no message can be queued between
                    // sending the backlog and nulling the list; with the list null, later
                    // queueOrSend calls send directly.
                    synchronized (this) {
                        if (pendingMessages != null && !pendingMessages.isEmpty()) {
                            for (ChatMessages.Option pendingMessage : pendingMessages) {
                                chatStream.onNext(pendingMessage);
                            }
                            pendingMessages.clear();
                            pendingMessages = null;
                        }
                    }
                    // Two changes in a row, so the listener is told 1 and then 2.
                    setState(1);
                    setState(2);
                    break;
                case 1:
                    setState(5);
                    eventListener.onConnected();
                    break;
                case 2:
                    switch (response.level) {
                        case 0:
                            setLastActivityTime(System.currentTimeMillis());
                            setState(7);
                            // Level 0 carries an Info and, like levels 1 and 4, stamps the
                            // activity time.
                            eventListener.onUserJoined(Info.parseFrom(response.blob));
                            break;
                        case 1:
                            Signaling.SignalingParameters params =
                                    new Signaling.SignalingParameters(ChatMessages.Response2.parseFrom(response.blob));
                            // State 7 is set only when the parameters carry a user, but the
                            // activity time and the callback happen either way.
                            if (params.user != null) {
                                setState(7);
                            }
                            setLastActivityTime(System.currentTimeMillis());
                            eventListener.onParticipantUpdated(params);
                            break;
                        case 2:
                            eventListener.onLocalIceCandidate(Converter.toIceCandidate(RancamProto.KeyValue.parseFrom(response.blob)));
                            break;
                        case 3:
                            // Level 3 mirrors sendIceCandidateRemovals: a Batch of KeyValue
                            // entries becomes an IceCandidate array of the same length, so an
                            // empty batch gives an empty array.
                            ChatMessages.Batch batch = ChatMessages.Batch.parseFrom(response.blob);
                            IceCandidate[] candidates = new IceCandidate[batch.entries.length];
                            for (int i = 0; i < candidates.length; i++) {
                                candidates[i] = Converter.toIceCandidate(batch.entries[i]);
                            }
                            eventListener.onIceCandidatesRemoved(candidates);
                            break;
                        case 4:
                            setLastActivityTime(System.currentTimeMillis());
                            setState(7);
                            // Decoded from the same ResultStatus form that
                            // sendSessionDescriptionMessage sends under scope 4.
                            eventListener.onSessionDescription(Converter.toSessionDescription(RancamProto.ResultStatus.parseFrom(response.blob)));
                            break;
                        case 5:
                            Flag participantLevel = Flag.parseFrom(response.blob);
                            eventListener.onParticipantStatus(participantLevel.type, participantLevel.status);
                            break;
                        case 6:
                            Status2 status = Status2.parseFrom(response.blob);
                            eventListener.onCallStatus(status.code);
                            break;
                        case 7:
                            ChatMessages.Session session = ChatMessages.Session.parseFrom(response.blob);
                            // Only the first CallInfo in AppCatalog.gifts whose label equals the
                            // title is reported, with count passed as the kind and false as the
                            // flag; when none matches, no callback is made.
                            for (CallInfo gift : AppCatalog.gifts) {
                                if (gift.label.equals(session.title)) {
                                    eventListener.onParticipantRemoved(gift);
                                    eventListener.onParticipantStatus(session.count, false);
                                    break;
                                }
                            }
                            break;
                        case 8:
                            ChatMessages.Credential credential = ChatMessages.Credential.parseFrom(response.blob);
                            // Same lookup by name as level 7, here reporting the match as added
                            // and passing credential.level to onCallStatus.
                            for (CallInfo gift : AppCatalog.gifts) {
                                if (gift.label.equals(credential.name)) {
                                    eventListener.onParticipantAdded(gift);
                                    eventListener.onCallStatus(credential.level);
                                    break;
                                }
                            }
                            break;
                        default:

                            break;
                    }
                    break;
                // Modes 3, 4 and 5 map to error codes -3, -5 and -4 in that order.
                case 3:
                    eventListener.onErrorCode(-3);
                    break;
                case 4:
                    eventListener.onErrorCode(-5);
                    break;
                case 5:
                    eventListener.onErrorCode(-4);
                    break;
                case 6:
                    eventListener.onRemoteMediaState(ChatMessages.Detail.parseFrom(response.blob));
                    break;
                case 7:
                    // Needs setRemoteParameters to have stored remoteParams earlier; while it is
                    // still null the constructor throws and the catch below routes the failure to
                    // onError.
                    eventListener.onParticipantUpdated(new Signaling.SignalingParameters(remoteParams));
                    setState(7);
                    break;
                case 8:
                    eventListener.onCallEnded();
                    break;
                case -1:
                    // State 9 is set before onCompleted, so the listener sees the final state
                    // first.
                    setState(9);
                    eventListener.onCompleted();
                    break;
                case 9:
                    eventListener.onClosed();
                    break;
                case 10:
                    // A mode 10 message is answered with command 10.
                    sendKeepAlive();
                    break;
            }
        } catch (Throwable error) {
            responseSubject.onError(error);
        }
        Timber.d("response=%s", response);
    }

    /**
     * Runs once when the subject terminates with an error, whether it came from the stream,
     * connect, a send or handleResponse.
     */
    private static void logAndForwardError(SignalingEvents eventListener, Throwable error) {
        Timber.d(error, "Rancam Stream Failure");
        eventListener.onError(error);
    }

    /**
     * A normal end of the stream is reported as onCompleted followed by onError with an
     * UNAVAILABLE status, so the caller also sees it as a failure.
     */
    private static void notifyCompleted(SignalingEvents events) {
        events.onCompleted();
        events.onError(new StatusRuntimeException(Status.UNAVAILABLE));
        Timber.d("onCompleted");
    }

    /**
     * Notifies only on a real change, and calls the listener while holding this object's monitor.
     */
    public synchronized void setState(int newState) {
        if (state != newState) {
            Timber.d("state %d -> %d", state, newState);
            state = newState;
            stateListener.onStateChanged(newState);
        }
    }

    public synchronized int getState() {
        return state;
    }

    public long getLastActivityTime() {
        return lastActivityTime;
    }

    public void setLastActivityTime(long lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    /**
     * Sets state 0 first so that SDP, candidates and gifts produced while the stream opens are
     * queued. With a CallRequest the call stream is opened with the call id; with null a match
     * Payload of type 1 is built, holding a Notice with Gender.ALL's ordinal and the stored match
     * region, and opened through rancam. Any failure goes to the subject's error path.
     */
    public void connect(final CallRequest callRequest) {
        try {
            setState(0);

            // Only forwards into the subject, so all decoding and state changes happen in
            // handleResponse.
            StreamObserver<ChatMessages.Settings> responseObserver = new StreamObserver<ChatMessages.Settings>() {

                @Override
                public void onNext(ChatMessages.Settings response) {
                    responseSubject.onNext(response);
                }

                @Override
                public void onError(Throwable error) {
                    responseSubject.onError(error);
                }

                @Override
                public void onCompleted() {
                    responseSubject.onCompleted();
                }
            };

            if (callRequest != null) {
                chatStream = stub.withInterceptors(new CallInterceptor(callRequest.callId)).call(responseObserver);
            } else {
                ChatMessages.Payload call2 = new ChatMessages.Payload();
                call2.type = 1;
                ChatMessages.Notice notice = new ChatMessages.Notice();
                notice.code = Gender.ALL.ordinal();
                notice.text = AppPreferences.getMatchRegion(AppContext.getContext());
                call2.data = ChatMessages.Notice.toByteArray(notice);
                chatStream = stub.withInterceptors(new MatchInterceptor(call2)).rancam(responseObserver);
            }

        } catch (Throwable error) {
            responseSubject.onError(error);
        }
    }

    public void sendOffer(final SessionDescription sessionDescription) {
        sendSessionDescriptionMessage(0, sessionDescription);
    }

    public void sendAnswer(final SessionDescription sessionDescription) {
        sendSessionDescriptionMessage(2, sessionDescription);
    }

    public void sendIceCandidate(final IceCandidate iceCandidate) {
        sendIceCandidateMessage(iceCandidate);
    }

    /**
     * Each candidate becomes a KeyValue in a Batch sent as code 2 scope 3, the form handleResponse
     * reads at level 3.
     */
    public void sendIceCandidateRemovals(final IceCandidate[] candidates) {
        RancamProto.KeyValue[] keyValues = new RancamProto.KeyValue[candidates.length];
        for (int i = 0; i < candidates.length; i++) {
            keyValues[i] = Converter.toKeyValue(candidates[i]);
        }
        Timber.d("sendLocalIceCandidateRemovals state=%d candidates=%s", state, Arrays.toString(candidates));

        ChatMessages.Batch batch = new ChatMessages.Batch();
        batch.entries = keyValues;
        ChatMessages.Option message = new ChatMessages.Option();
        message.code = 2;
        message.scope = 3;
        message.value = ChatMessages.Batch.toByteArray(batch);
        queueOrSend(message, "Cache IceCandidatesRemoved");
    }

    /**
     * Bytes come from the platform default charset, and the message is not queued: with no stream
     * it is dropped.
     */
    public void sendRawMessage(String data) {
        ChatMessages.Option rawMessage = new ChatMessages.Option();
        rawMessage.code = 11;
        rawMessage.value = data.getBytes();
        sendMessage(rawMessage);
    }

    /**
     * The order matters: the queue is dropped first so nothing is sent later, the subscription is
     * stopped so further server messages are ignored, and then the stream is ended.
     */
    public void disconnect(Integer reason) {

        if (pendingMessages != null) {
            pendingMessages.clear();
            pendingMessages = null;
        }

        if (subscription != null) {
            subscription.unsubscribe();
        }
        try {
            if (chatStream != null) { // Close the stream
                // A reason is sent as a code 7 message carrying a Flag whose value is the reason;
                // in that branch onCompleted is not called before the reference is dropped.
                if (reason != null) {
                    ChatMessages.Option message = new ChatMessages.Option();
                    message.code = 7;
                    ChatMessages.Flag flag = new ChatMessages.Flag();
                    flag.value = reason;
                    message.value = ChatMessages.Flag.toByteArray(flag);
                    Timber.d("disconnectReason=%d", reason);
                    chatStream.onNext(message);
                } else {
                    chatStream.onCompleted();
                }
                // With the reference cleared, later sends through sendMessage do nothing.
                chatStream = null;
            }
        } catch (Exception error) {
            Timber.d(error, "Failed to disconnect.");
        }
        if (null == channel)
            return;

        try {
            channel.shutdown();
            // Blocks the calling thread for up to ten seconds; any exception, interruption
            // included, is swallowed.
            channel.awaitTermination(10, TimeUnit.SECONDS);
        } catch (Exception ignored) {
        }
    }

    public void sendHangup() {
        ChatMessages.Option message = new ChatMessages.Option();
        message.code = 6;
        sendMessage(message);
    }

    /**
     * Ends the outgoing side with the given error; if that throws, the exception goes to the
     * subject's error path instead.
     */
    public void reportError(Throwable error) {
        try {
            if (chatStream != null) {
                chatStream.onError(error);
            }
        } catch (Exception ex) {
            responseSubject.onError(ex);
        }
    }

    /**
     * Command 0 is always sent, but the state moves to 4 only when audio is false; with audio true
     * it is left as it was.
     */
    public void onLocalReady(boolean audio) {
        sendCommand(0);
        if (!audio) {
            setState(4);
        }
    }

    public void onRemoteReady(boolean audio) {
        sendCommand(-1);
        // State 3 for audio, otherwise 2.
        setState(audio ? 3 : 2);
    }

    /**
     * Stores the parameters that a later mode 7 message turns into onParticipantUpdated, then sets
     * state 6 and sends command 5.
     */
    public void setRemoteParameters(ChatMessages.Response2 params) {
        remoteParams = params;
        setState(6);
        sendCommand(5);
    }

    public void onPeerHangup() {
        // Commands are bare codes: 4 here, 3 for a busy peer.
        sendCommand(4);
    }

    public void onPeerBusy() {
        sendCommand(3);
    }

    /**
     * Code 8 with the text in the platform default charset; sent at once, never queued.
     */
    public void sendDataMessage(String data) {
        ChatMessages.Option message = new ChatMessages.Option();
        message.code = 8;
        message.value = data.getBytes();
        sendMessage(message);
    }

    /**
     * Sends a gift by its sku, in the form the server reports a delivered gift (mode 2 level 7): a
     * Session whose title is the sku, as code 2 scope 7.
     */
    public void sendGift(String sku) {
        ChatMessages.Session gift = new ChatMessages.Session();
        gift.title = sku;
        Timber.d("sendGift state=%d sku=%s", state, sku);

        ChatMessages.Option message = new ChatMessages.Option();
        message.code = 2;
        message.scope = 7;
        message.value = ChatMessages.Session.toByteArray(gift);
        queueOrSend(message, "Cache gift");
    }

    /**
     * Sends an Option with only its code set, never queued, so commands issued while state is 0
     * still go out if the stream exists.
     */
    private void sendCommand(int status) {
        ChatMessages.Option message = new ChatMessages.Option();
        message.code = status;
        sendMessage(message);
    }

    private void sendKeepAlive() {
        sendCommand(10);
    }

    private void sendSessionDescriptionMessage(int type, final SessionDescription sessionDescription) {

        // Scope 4 matches the level handleResponse reads for an incoming SDP.
        RancamProto.ResultStatus sdpCapsule = Converter.toResultStatus(sessionDescription);

        Timber.d("sendSessionDescriptions state=%d SDP=%s", state, sdpCapsule.toString());

        ChatMessages.Option message = new ChatMessages.Option();
        message.code = 2;
        message.scope = 4;
        // Encoded as the ResultStatus capsule.
        message.value = RancamProto.ResultStatus.toByteArray(sdpCapsule);
        queueOrSend(message, "Cache SDP");
    }

    private void sendIceCandidateMessage(final IceCandidate iceCandidate) {

        RancamProto.KeyValue iceCapsule = Converter.toKeyValue(iceCandidate);
        Timber.d("sendIceCandidate state=%d iceCandidate=%s", state, iceCapsule.toString());

        // Code 2 scope 2, the same pair the server uses for candidates at level 2.
        ChatMessages.Option message = new ChatMessages.Option();
        message.code = 2;
        message.scope = 2;
        message.value = RancamProto.KeyValue.toByteArray(iceCapsule);
        queueOrSend(message, "Cache iceCandidate");
    }

    /**
     * Queues the message while connecting and the queue is still live, else sends it. Synchronized
     * with the flush of the queue, so no message is added after it or lost in it.
     */
    private synchronized void queueOrSend(ChatMessages.Option message, String cacheLog) {
        if (getState() == 0 && pendingMessages != null) {
            Timber.d(cacheLog);
            pendingMessages.add(message);
        } else {
            sendMessage(message);
        }
    }

    /**
     * Does nothing when no stream exists, before connect or after disconnect, so the message is
     * lost; an exception from onNext goes to the subject's error path and ends response handling.
     */
    void sendMessage(ChatMessages.Option message) {
        try {
            if (chatStream != null) {
                chatStream.onNext(message);
            }
        } catch (Exception error) {
            responseSubject.onError(error);
        }
    }
}
