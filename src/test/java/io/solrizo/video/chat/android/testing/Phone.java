/*
 * Plays the remote side of a call or random chat from the test JVM. The constructor builds its own
 * PeerConnectionClient through a non-public constructor and starts a daemon thread that reads the
 * account's inbox stream, keeping each mode-1 payload as a Detail offer. call, answer and rancam
 * each make a new SignalingClient whose stub is swapped for one on this phone's channel. Signaling
 * callbacks feed the peer connection, and peer callbacks send local descriptions and ICE
 * candidates back over signaling. Everything heard lands in copy-on-write lists and volatile flags
 * that the test polls.
 */
package io.solrizo.video.chat.android.testing;

import android.content.Context;

import com.renrorix.signaling.PeerConnectionClient;
import com.renrorix.signaling.Signaling;
import com.renrorix.signaling.SignalingClient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Store;
import io.grpc.ManagedChannel;
import io.grpc.Status;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Counter;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Detail;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Record;
import io.solrizo.video.chat.android.protocol.ChatMessages.BinaryPayload;
import io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse;
import io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Info;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.rpc.RancamStreamGrpc;
import io.solrizo.video.chat.android.ui.call.CallInfo;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * The other user of a call or random chat: a seeded account on the channel of its own device
 * (AppTest.channel), driving the project's SignalingClient and a PeerConnectionClient
 * of its own the way CallService and RancamFragment do. What it hears is kept for the test to read.
 */
public class Phone implements Signaling.SignalingEvents, Signaling.StateListener,
        PeerConnectionClient.PeerConnectionEvents {

    public final Store.Account account;
    private final ManagedChannel channel;
    private final PeerConnectionClient peer;
    private SignalingClient signaling;
    private boolean rancam;

    /**
     * Copy-on-write lists, because callbacks and the inbox thread add to them from other threads
     * while the test reads them.
     */
    public final List<Detail> offers = new CopyOnWriteArrayList<>();
    public final List<Record> records = new CopyOnWriteArrayList<>();
    /**
     * Error codes from onErrorCode, together with 8 for onCallEnded and 9 for onClosed.
     */
    public final List<Integer> modes = new CopyOnWriteArrayList<>();
    public final List<Info> joined = new CopyOnWriteArrayList<>();
    public final List<Object> events = new CopyOnWriteArrayList<>();
    /**
     * volatile because callback threads write these and the test thread reads them.
     */
    public volatile String room;
    public volatile boolean connected;
    public volatile boolean left;

    public Phone(Context context, ManagedChannel channel, Store.Account account) throws Exception {
        this.account = account;
        this.channel = channel;
        Constructor<PeerConnectionClient> constructor = PeerConnectionClient.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        peer = constructor.newInstance();
        peer.initialize(context, true, EglBase.create().getEglBaseContext(), this, null, null, null);
        // The blocking iterator waits for each payload, so it runs on its own thread. As a daemon,
        // that thread does not keep the JVM alive if the stream stays open.
        Thread pipeline = new Thread(this::readPipeline, "phone-pipeline");
        pipeline.setDaemon(true);
        pipeline.start();
    }

    /** Calls user, as OUTGOING_CALL does: InitCall, then the Call stream; offers on CallSetup. */
    public String call(Store.Account user) {
        // total carries the callee's id and retries its info flags. The name in initCall's reply
        // is used as the call id for the stream.
        Counter counter = new Counter();
        counter.total = user.id;
        counter.retries = user.info.flags;
        String callId = rpc().initCall(counter).name;
        connect(new Signaling.CallRequest(callId));
        return callId;
    }

    /** Answers a pushed offer, as ANSWER_CALL does. */
    public void answer(Detail offer) {
        // The stream is opened first, then the offer's SDP is applied and an answer created.
        // Remote candidates are added only after setRemoteDescription, which WebRTC needs before
        // it accepts them.
        connect(new Signaling.CallRequest(offer.label));
        Signaling.SignalingParameters parameters = new Signaling.SignalingParameters(offer.meta);
        peer.setSignalingParameters(parameters);
        peer.setRemoteDescription(parameters.offerSdp);
        peer.createAnswer();
        for (IceCandidate candidate : parameters.iceCandidates) {
            peer.addRemoteIceCandidate(candidate);
        }
    }

    public void deny(String callId) {
        LabelMessage label = new LabelMessage();
        label.label = callId;
        rpc().denyCall(label);
    }

    /** Waits on the random-chat stream, as RancamFragment does. */
    public void rancam() {
        // rancam is set before connect, so onConnected reports the local side as ready.
        // connect(null) opens the stream with no call request.
        rancam = true;
        connect(null);
    }

    public void send(int kind, String label, byte[] hash) {
        // The record carries this account's id and the kind. label and hash keep their defaults
        // when null is passed.
        Record record = new Record();
        record.id = account.id;
        record.kind = kind;
        if (label != null) {
            record.label = label;
        }
        if (hash != null) {
            record.hash = hash;
        }
        peer.send(record);
    }

    public SignalingClient signaling() {
        return signaling;
    }

    /** Hangs up: code 7 with the reason, or a half-close without one. */
    public void hangUp(Integer reason) {
        // The peer is stopped before signaling. signaling is set to null, so a later hangUp or
        // close skips the disconnect.
        peer.stop();
        if (signaling != null) {
            signaling.disconnect(reason);
            signaling = null;
        }
    }

    public void close() {
        hangUp(null);
        // Released only after hangUp has stopped the peer and ended signaling.
        peer.close();
    }

    private void connect(Signaling.CallRequest request) {
        try {
            // A new client each time, with its private stub replaced by reflection so the stream
            // runs on this phone's channel with its headers. Reflection failures are rethrown
            // unchecked, so callers need no throws clause.
            signaling = new SignalingClient(this, this);
            Field stub = SignalingClient.class.getDeclaredField("stub");
            stub.setAccessible(true);
            stub.set(signaling, RancamStreamGrpc.newStub(channel));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        signaling.connect(request);
    }

    private AuthorizedServiceGrpc.AuthorizedServiceStub rpc() {
        return AuthorizedServiceGrpc.newStub(channel);
    }

    private void readPipeline() {
        try {
            // Only payloads of mode 1 are parsed as Detail and kept as offers; the others are
            // skipped. The loop ends when the stream completes, and an error such as a channel
            // shutdown ends the thread quietly.
            Iterator<BinaryPayload> inbox = RancamStreamGrpc.newBlockingStub(channel).pipeline(new EmptyResponse());
            while (inbox.hasNext()) {
                BinaryPayload payload = inbox.next();
                if (payload.mode == 1) {
                    offers.add(Detail.parseFrom(payload.data));
                }
            }
        } catch (Exception ignored) {
            // closed with the phone
        }
    }

    // Signaling

    @Override public void onStateChanged(int state) {
    }

    @Override public void onConnected() {
        // Only for random chat: once the stream is up, the phone reports its media as ready. The
        // null check covers a hang-up that came before this callback.
        if (rancam && signaling != null) {
            signaling.onLocalReady(true);
        }
    }

    @Override public void onRemoteMediaState(Detail detail) {
        offers.add(detail);
    }

    /**
     * room keeps the call id either way. An initiator creates an offer, which goes out in
     * onLocalDescription. Otherwise the offer in the parameters is answered, its candidates are
     * applied, and the joining user is recorded.
     */
    @Override public void onParticipantUpdated(Signaling.SignalingParameters parameters) {
        room = parameters.callId;
        peer.setSignalingParameters(parameters);
        if (parameters.initiator) {
            peer.createOffer();
        } else {
            peer.setRemoteDescription(parameters.offerSdp);
            peer.createAnswer();
            for (IceCandidate candidate : parameters.iceCandidates) {
                peer.addRemoteIceCandidate(candidate);
            }
            joined.add(parameters.user);
        }
    }

    /**
     * Despite the name, the candidate arrives from signaling and is added to the peer as a remote
     * one.
     */
    @Override public void onLocalIceCandidate(IceCandidate candidate) {
        peer.addRemoteIceCandidate(candidate);
    }

    @Override public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        peer.removeRemoteIceCandidates(candidates);
    }

    @Override public void onUserJoined(Info user) {
        joined.add(user);
    }

    /**
     * Gift and balance callbacks become plain strings, such as "sent " plus the label, "cash 40"
     * or "hearts 3", so a test can compare events with equals. lastMinute is dropped.
     */
    @Override public void onParticipantRemoved(CallInfo gift) {
        events.add("sent " + gift.label);
    }

    @Override public void onParticipantAdded(CallInfo gift) {
        events.add("received " + gift.label);
    }

    @Override public void onCallStatus(int cash) {
        events.add("cash " + cash);
    }

    @Override public void onParticipantStatus(int hearts, boolean lastMinute) {
        events.add("hearts " + hearts);
    }

    @Override public void onSessionDescription(SessionDescription description) {
        peer.setRemoteDescription(description);
    }

    @Override public void onErrorCode(int code) {
        modes.add(code);
    }

    @Override public void onError(Throwable error) {
        events.add(error);
    }

    @Override public void onCallEnded() {
        modes.add(8);
    }

    @Override public void onCompleted() {
        // left and connected are kept opposite here and in onRoomConnected; onIceDisconnected
        // clears only connected.
        left = true;
        connected = false;
    }

    @Override public void onClosed() {
        modes.add(9);
    }

    // Peer connection

    @Override public void onLocalDescription(SessionDescription sdp) {
        // Offers and answers go out on different signaling calls, chosen by the description's
        // type.
        if (sdp.type == SessionDescription.Type.OFFER) {
            signaling.sendOffer(sdp);
        } else {
            signaling.sendAnswer(sdp);
        }
    }

    @Override public void onIceCandidate(IceCandidate candidate) {
        signaling.sendIceCandidate(candidate);
    }

    @Override public void onLocalIceCandidatesRemoved(IceCandidate[] candidates) {
        signaling.sendIceCandidateRemovals(candidates);
    }

    @Override public void onRoomConnected() {
        connected = true;
        left = false;
        signaling.sendHangup();
    }

    @Override public void onIceDisconnected() {
        connected = false;
    }

    @Override public void onConnectionFailed() {
        events.add("failed");
    }

    @Override public void onChannelOpened() {
    }

    @Override public void onMessageReceived(Record record) {
        records.add(record);
    }

    @Override public void onPeerConnectionError(Status status) {
        events.add(status);
    }
}
