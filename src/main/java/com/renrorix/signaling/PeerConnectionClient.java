/*
 * Public methods only queue work on the single-thread executor, so calls take effect in the order
 * they were made and the WebRTC objects are used from that one thread. The expected order is
 * initialize, then setSignalingParameters for each connection, then createOffer on one side, or
 * setRemoteDescription followed by createAnswer on the other. WebRTC callbacks arrive on library
 * threads and are posted back to the executor. There, connectionId filters out callbacks from a
 * connection that has since been replaced. Remote candidates wait in a queue until both
 * descriptions are set.
 */
package com.renrorix.signaling;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import io.solrizo.video.chat.android.proto.messages.ChatMessages.Record;
import io.grpc.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import timber.log.Timber;

/**
 * The WebRTC side of a call, for the random chat and the private call: the camera and
 * microphone, one peer connection at a time (built from the signaling parameters), the renderers,
 * and a data channel that carries Record messages both ways. Every call runs in order on one
 * worker thread, and the events are told from that thread.
 */
public class PeerConnectionClient {

    /**
     * What the peer connection reports; see initialize.
     */
    public interface PeerConnectionEvents {

        /** The local offer or answer is set and is to be sent to the peer. */
        void onLocalDescription(SessionDescription sdp);

        /** A local ICE candidate is to be sent to the peer. */
        void onIceCandidate(IceCandidate candidate);

        /** Local ICE candidates the peer is to forget. */
        void onLocalIceCandidatesRemoved(IceCandidate[] candidates);

        /** ICE is connected: the call's media and data flow. */
        void onRoomConnected();

        /** The connection to the peer was lost. */
        void onIceDisconnected();

        /** No connection to the peer could be made. */
        void onConnectionFailed();

        /** The data channel is open; records can be sent. */
        void onChannelOpened();

        /** A record arrived from the peer over the data channel. */
        void onMessageReceived(Record record);

        /** Creating or setting a description, or opening the camera, failed. */
        void onPeerConnectionError(Status status);
    }

    /**
     * Gets the path of the captured frame, or null when it could not be saved.
     */
    public interface CaptureCallback {
        /**
         * Called on the worker thread, in both the null case and the saved-frame case.
         */
        void onFrameCaptured(String path);
    }

    private static final String DATA_CHANNEL_LABEL = "records";
    /**
     * The capture format requested from the camera at start and at resume: 640 by 480 at 30 frames
     * a second.
     */
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 480;
    private static final int VIDEO_FPS = 30;

    /**
     * The shared client of getInstance; clients from create() are never stored here.
     */
    private static PeerConnectionClient instance;

    /**
     * A single daemon thread, so queued work does not keep the process alive, and each task runs
     * after all tasks queued before it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PeerConnectionClient");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Volatile because initialize writes it on the caller's thread while tasks read it on the
     * worker thread; close does not clear it.
     */
    private volatile PeerConnectionEvents events;
    private Context context;
    private PeerConnectionFactory factory;
    private CameraVideoCapturer videoCapturer;
    /**
     * True between pause() and resume(), so stopCapture and startCapture are not called twice in a
     * row.
     */
    private boolean videoCapturerStopped;
    private VideoSource videoSource;
    private AudioSource audioSource;
    private MediaStream localStream;
    private VideoTrack localVideoTrack;
    private VideoTrack remoteVideoTrack;
    private SurfaceViewRenderer localRender;
    private SurfaceViewRenderer remoteRender;
    /**
     * Wrappers of localRender and remoteRender that are attached to the tracks; removeRenderer
     * takes these wrappers off again.
     */
    private VideoRenderer localRenderer;
    private VideoRenderer remoteRenderer;

    private PeerConnection peerConnection;
    private DataChannel dataChannel;
    private Signaling.SignalingParameters signalingParameters;
    /**
     * The description made by this side, kept so that onSetSuccess can send it once it is set;
     * cleared with each connection.
     */
    private SessionDescription localSdp;
    /**
     * Set by createOffer and cleared by createAnswer; onSetSuccess uses it to decide when to send
     * the description and when to drain the queue.
     */
    private boolean isInitiator;
    /** Remote candidates that came before the remote description; null once it is set. */
    private List<IceCandidate> queuedRemoteCandidates;
    /** Raised for each new peer connection, so callbacks of an earlier one are dropped. */
    private int connectionId;

    /**
     * Shared by offers and answers: both ask to receive the peer's audio and video.
     */
    private final MediaConstraints sdpMediaConstraints = new MediaConstraints();

    private PeerConnectionClient() {
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
    }

    /**
     * The private call's client (CallService), made on first use.
     */
    public static synchronized PeerConnectionClient getInstance() {
        // Lazy and synchronized, so concurrent first calls get the same client.
        if (instance == null) {
            instance = new PeerConnectionClient();
        }
        return instance;
    }

    /**
     * A client of the random chat's own, apart from the call service's (getInstance), so that
     * releaseFactory leaves it alone.
     */
    public static PeerConnectionClient create() {
        return new PeerConnectionClient();
    }

    /**
     * Closes the client of getInstance, if any, and drops it; the next getInstance makes a new
     * one.
     */
    public static synchronized void releaseFactory() {
        // The close is queued before shutdown, and shutdown still runs tasks already queued, so
        // the close takes effect. Later calls on the dropped client are refused and only logged.
        if (instance != null) {
            instance.close();
            instance.executor.shutdown();
            instance = null;
        }
    }

    /**
     * Same as releaseFactory: it ends only the getInstance client.
     */
    public static void release() {
        releaseFactory();
    }

    /**
     * Opens the front camera and the microphone and shows the camera in localRender.
     *
     * @param privateCall  true for a one-to-one call, false for a random-chat match
     * @param cameraEvents may be null
     * @param localRender  may be null, as may remoteRender; see attachRenderers
     */
    public void initialize(Context context, boolean privateCall, EglBase.Context eglContext,
                           PeerConnectionEvents events, CameraVideoCapturer.CameraEventsHandler cameraEvents,
                           SurfaceViewRenderer localRender, SurfaceViewRenderer remoteRender) {
        // Set at once, outside the queue, so tasks queued earlier that report events already reach
        // the new listener.
        this.events = events;
        execute(() -> {
            Timber.d("initialize privateCall=%s", privateCall);
            // Whatever an earlier initialize set up is released first, so initialize can be called
            // again without close.
            closeInternal();
            this.context = context.getApplicationContext();
            factory = new PeerConnectionFactory();
            factory.setVideoHwAccelerationOptions(eglContext, eglContext);
            // Camera and microphone come before the renderers, so attachRenderersInternal finds
            // the local video track and shows it right away.
            createLocalMedia(cameraEvents);
            attachRenderersInternal(localRender, remoteRender);
        });
    }

    /**
     * Shows the camera in localRender and the peer in remoteRender from now on.
     */
    public void attachRenderers(SurfaceViewRenderer localRender, SurfaceViewRenderer remoteRender) {
        execute(() -> attachRenderersInternal(localRender, remoteRender));
    }

    /**
     * Starts a new peer connection with the ICE servers of params; an earlier one is closed.
     */
    public void setSignalingParameters(Signaling.SignalingParameters params) {
        execute(() -> {
            // Without a factory (before initialize or after close), the parameters are dropped and
            // not kept for later.
            if (factory == null) {
                Timber.w("setSignalingParameters before initialize");
                return;
            }
            // Closing first raises connectionId, so callbacks still due from the old connection
            // are ignored.
            closePeerConnection();
            signalingParameters = params;
            createPeerConnection();
        });
    }

    public void createOffer() {
        execute(() -> {
            if (peerConnection != null) {
                Timber.d("createOffer");
                isInitiator = true;
                // isInitiator is set before the offer exists, so the onSetSuccess for the local
                // offer sends it. The handler carries the current connectionId.
                peerConnection.createOffer(new SdpHandler(connectionId), sdpMediaConstraints);
            }
        });
    }

    public void createAnswer() {
        execute(() -> {
            if (peerConnection != null) {
                Timber.d("createAnswer");
                isInitiator = false;
                // With isInitiator false, onSetSuccess sends the answer once it is set locally and
                // then adds the queued candidates.
                peerConnection.createAnswer(new SdpHandler(connectionId), sdpMediaConstraints);
            }
        });
    }

    public void setRemoteDescription(SessionDescription sdp) {
        execute(() -> {
            // A null description, which Converter returns for a setup without an offer, is ignored
            // here.
            if (peerConnection == null || sdp == null) {
                Timber.w("setRemoteDescription without a peer connection or description");
                return;
            }
            Timber.d("setRemoteDescription type=%s", sdp.type);
            // For the answering side this is the first set, and its onSetSuccess does nothing yet
            // because there is no local description. For the initiator it is the second set, and
            // onSetSuccess then drains the queued candidates.
            peerConnection.setRemoteDescription(new SdpHandler(connectionId), sdp);
        });
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        execute(() -> {
            if (peerConnection == null) {
                return;
            }
            // Until drainCandidates sets the queue to null, candidates are only kept. For example,
            // a candidate that arrives before the offer is added right after the answer is set.
            if (queuedRemoteCandidates != null) {
                queuedRemoteCandidates.add(candidate);
            } else {
                peerConnection.addIceCandidate(candidate);
            }
        });
    }

    public void removeRemoteIceCandidates(IceCandidate[] candidates) {
        execute(() -> {
            if (peerConnection == null) {
                return;
            }
            // Candidates still queued are added first, so that they are removed as well.
            drainCandidates();
            peerConnection.removeIceCandidates(candidates);
        });
    }

    /**
     * Sends record to the peer over the data channel; dropped while the channel is not open.
     */
    public void send(Record record) {
        execute(() -> {
            if (dataChannel == null || dataChannel.state() != DataChannel.State.OPEN) {
                Timber.w("Data channel is not open, record kind=%d dropped", record.kind);
                return;
            }
            // The record goes out as one binary message (second argument true);
            // DataChannelObserver.onMessage parses it back with Record.parseFrom.
            dataChannel.send(new DataChannel.Buffer(ByteBuffer.wrap(Record.toByteArray(record)), true));
        });
    }

    public void sendRecord(Record record) {
        send(record);
    }

    public void switchCamera() {
        execute(() -> {
            if (videoCapturer != null) {
                // A null handler means the outcome of the switch is not reported.
                videoCapturer.switchCamera(null);
            }
        });
    }

    /**
     * Stops the camera until resume(); the connection stays.
     */
    public void pause() {
        execute(() -> {
            if (videoCapturer != null && !videoCapturerStopped) {
                stopCapture();
                videoCapturerStopped = true;
            }
        });
    }

    public void resume() {
        execute(() -> {
            if (videoCapturer != null && videoCapturerStopped) {
                videoCapturer.startCapture(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_FPS);
                videoCapturerStopped = false;
            }
        });
    }

    /**
     * Saves the next frame of the local renderer (this side's camera) as a JPEG in the cache
     * directory. A random-chat peer that is reported sends it, silently, as the evidence.
     */
    public void captureFrame(CaptureCallback callback) {
        execute(() -> {
            if (localRender == null || context == null) {
                callback.onFrameCaptured(null);
                return;
            }
            // The listener is registered at scale 1 (full size) and receives the frame on the
            // renderer's thread. Saving is posted back to the worker, so the file write and the
            // callback run there.
            localRender.addFrameListener(frame -> execute(() -> callback.onFrameCaptured(saveFrame(frame))), 1f);
        });
    }

    /**
     * Ends the peer connection and its data channel; the camera, microphone and renderers stay for
     * the next connection.
     */
    public void stop() {
        // Keeps localStream, the capturer and the renderers, so the next setSignalingParameters
        // starts a connection with the same camera.
        execute(this::closePeerConnection);
    }

    /**
     * Ends the peer connection and releases the camera, microphone and factory; initialize may be
     * called again afterwards.
     */
    public void close() {
        execute(this::closeInternal);
    }

    public void dispose() {
        close();
    }

    /**
     * Once releaseFactory has shut the executor down, tasks are refused. The refusal is only
     * logged, so a call on a released client has no effect.
     */
    private void execute(Runnable task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            Timber.w("PeerConnectionClient is released");
        }
    }

    private void createLocalMedia(CameraVideoCapturer.CameraEventsHandler cameraEvents) {
        // false means frames are not captured to a texture.
        Camera1Enumerator enumerator = new Camera1Enumerator(false);
        String[] deviceNames = enumerator.getDeviceNames();
        // The first camera is the fallback when no front-facing one exists; with no cameras at
        // all, deviceName stays null.
        String deviceName = deviceNames.length > 0 ? deviceNames[0] : null;
        for (String name : deviceNames) {
            if (enumerator.isFrontFacing(name)) {
                deviceName = name;
                break;
            }
        }
        localStream = factory.createLocalMediaStream("ARDAMS");
        videoCapturer = deviceName != null ? enumerator.createCapturer(deviceName, cameraEvents) : null;
        if (videoCapturer != null) {
            videoSource = factory.createVideoSource(videoCapturer);
            videoCapturer.startCapture(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_FPS);
            videoCapturerStopped = false;
            localVideoTrack = factory.createVideoTrack("ARDAMSv0", videoSource);
            localVideoTrack.setEnabled(true);
            localStream.addTrack(localVideoTrack);
        } else {
            // Without a camera the call continues with audio only: the error is reported, but the
            // audio track below is still added.
            reportError("Failed to open a camera");
        }
        audioSource = factory.createAudioSource(new MediaConstraints());
        AudioTrack localAudioTrack = factory.createAudioTrack("ARDAMSa0", audioSource);
        localAudioTrack.setEnabled(true);
        localStream.addTrack(localAudioTrack);
    }

    private void attachRenderersInternal(SurfaceViewRenderer local, SurfaceViewRenderer remote) {
        // The old wrappers come off the tracks before they are replaced, so a detached view stops
        // receiving frames.
        if (localVideoTrack != null && localRenderer != null) localVideoTrack.removeRenderer(localRenderer);
        if (remoteVideoTrack != null && remoteRenderer != null) remoteVideoTrack.removeRenderer(remoteRenderer);
        localRender = local;
        remoteRender = remote;
        // A null view leaves its side without a renderer; for example, attachRenderers(null, null)
        // only detaches.
        localRenderer = local != null ? new VideoRenderer(local) : null;
        remoteRenderer = remote != null ? new VideoRenderer(remote) : null;
        if (localVideoTrack != null && localRenderer != null) localVideoTrack.addRenderer(localRenderer);
        // The remote track exists only after onAddStream. Until then the wrapper is kept, and
        // onAddStream attaches it.
        if (remoteVideoTrack != null && remoteRenderer != null) remoteVideoTrack.addRenderer(remoteRenderer);
    }

    private void createPeerConnection() {
        // Each connection gets a fresh id, and every observer created below is tied to it. A later
        // connection, or closePeerConnection, makes their callbacks stale.
        final int id = ++connectionId;
        // A new, empty queue turns candidate queuing back on for this connection.
        queuedRemoteCandidates = new ArrayList<>();
        MediaConstraints pcConstraints = new MediaConstraints();
        // An optional constraint asking for DTLS-SRTP key agreement.
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        peerConnection = factory.createPeerConnection(signalingParameters.iceServers, pcConstraints,
                new PeerConnectionObserver(id));
        // This side creates its own data channel. The peer's channel arrives through onDataChannel
        // and gets an observer of its own, so records may come in on either channel.
        dataChannel = peerConnection.createDataChannel(DATA_CHANNEL_LABEL, new DataChannel.Init());
        dataChannel.registerObserver(new DataChannelObserver(id, dataChannel));
        // localStream stays owned by this client; when the connection closes it is only removed,
        // not disposed.
        peerConnection.addStream(localStream);
        Timber.d("Peer connection created, iceServers=%s", signalingParameters.iceServers);
    }

    /**
     * Needs a live peerConnection. Afterwards the queue is null, so new candidates are added at
     * once, and a second call does nothing.
     */
    private void drainCandidates() {
        if (queuedRemoteCandidates != null) {
            for (IceCandidate candidate : queuedRemoteCandidates) {
                peerConnection.addIceCandidate(candidate);
            }
            queuedRemoteCandidates = null;
        }
    }

    private void closePeerConnection() {
        // Raised before anything is disposed, so every callback already queued for this connection
        // finds its id stale and returns.
        connectionId++;
        if (dataChannel != null) {
            // The observer is unregistered before dispose, so no state change reaches a disposed
            // channel.
            dataChannel.unregisterObserver();
            dataChannel.dispose();
            dataChannel = null;
        }
        if (peerConnection != null) {
            if (localStream != null) {
                // localStream outlives the connection, so it is taken off before the connection is
                // disposed.
                peerConnection.removeStream(localStream);
            }
            peerConnection.dispose();
            peerConnection = null;
            Timber.d("Peer connection closed");
        }
        if (remoteVideoTrack != null && remoteRenderer != null) {
            remoteVideoTrack.removeRenderer(remoteRenderer);
        }
        remoteVideoTrack = null;
        queuedRemoteCandidates = null;
        // All per-connection state is reset; the next setSignalingParameters supplies new
        // parameters.
        signalingParameters = null;
        localSdp = null;
        isInitiator = false;
    }

    private void closeInternal() {
        // The connection goes first, while the local tracks it uses still exist, and the factory
        // is disposed last, after everything it created.
        closePeerConnection();
        if (videoCapturer != null) {
            stopCapture();
            // Capture is stopped before the capturer is disposed.
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if (localVideoTrack != null && localRenderer != null) {
            localVideoTrack.removeRenderer(localRenderer);
        }
        localVideoTrack = null;
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        if (localStream != null) {
            localStream.dispose();
            localStream = null;
        }
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
        // The views are forgotten, not released; the caller still owns the SurfaceViewRenderers.
        localRender = null;
        remoteRender = null;
        localRenderer = null;
        remoteRenderer = null;
    }

    private void stopCapture() {
        try {
            videoCapturer.stopCapture();
        } catch (InterruptedException e) {
            // stopCapture waits for the camera to stop. If the wait is interrupted, the flag is
            // restored and the release goes on.
            Thread.currentThread().interrupt();
        }
    }

    private String saveFrame(Bitmap frame) {
        // A new file for each capture, named by the current time in milliseconds.
        File file = new File(context.getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 out of 100.
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Timber.w(e, "Failed to save the captured frame");
            // On failure the callback gets null, just as it does when there is no local view.
            return null;
        }
    }

    private void reportError(String description) {
        Timber.e("Peer connection error: %s", description);
        // Read once into a local, so a concurrent initialize cannot change it between the null
        // check and the call.
        PeerConnectionEvents listener = events;
        if (listener != null) {
            // Errors are reported as a gRPC INTERNAL status carrying the text as its description.
            listener.onPeerConnectionError(Status.INTERNAL.withDescription(description));
        }
    }

    /**
     * Follows creating and setting the descriptions of one peer connection. The local description
     * is sent once it is set; queued candidates are added once both descriptions are set.
     */
    private class SdpHandler implements SdpObserver {
        /**
         * The connection this handler belongs to; results for any other connection are dropped.
         */
        private final int id;

        SdpHandler(int id) {
            this.id = id;
        }

        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            execute(() -> {
                if (id == connectionId && peerConnection != null) {
                    // Stored before the set so that sendLocalDescription has it when onSetSuccess
                    // runs; this same handler observes the set.
                    localSdp = sdp;
                    peerConnection.setLocalDescription(this, sdp);
                }
            });
        }

        @Override
        public void onSetSuccess() {
            execute(() -> {
                if (id != connectionId || peerConnection == null) {
                    return;
                }
                // One onSetSuccess follows each set, local or remote. Which set finished is worked
                // out from what the connection now holds.
                boolean localSet = peerConnection.getLocalDescription() != null;
                boolean remoteSet = peerConnection.getRemoteDescription() != null;
                // Initiator: after its offer is set, the remote description is still missing, so
                // the offer is sent; after the answer is set, both exist and the queue is drained.
                // Answerer: setting the remote offer first leaves the local description missing,
                // so nothing happens; once its answer is set, the answer is sent and the queue
                // drained.
                if (isInitiator) {
                    if (!remoteSet) {
                        sendLocalDescription();
                    } else {
                        drainCandidates();
                    }
                } else if (localSet) {
                    sendLocalDescription();
                    drainCandidates();
                }
            });
        }

        @Override
        public void onCreateFailure(String error) {
            execute(() -> {
                // Only the current connection reports errors; a stale one stays silent.
                if (id == connectionId) reportError("createSDP error: " + error);
            });
        }

        @Override
        public void onSetFailure(String error) {
            execute(() -> {
                if (id == connectionId) reportError("setSDP error: " + error);
            });
        }

        /**
         * Sends the stored localSdp, which onCreateSuccess must have saved first.
         */
        private void sendLocalDescription() {
            PeerConnectionEvents listener = events;
            if (localSdp != null && listener != null) {
                listener.onLocalDescription(localSdp);
            }
        }
    }

    private class PeerConnectionObserver implements PeerConnection.Observer {
        private final int id;

        PeerConnectionObserver(int id) {
            this.id = id;
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            execute(() -> {
                PeerConnectionEvents listener = events;
                if (id != connectionId || listener == null) {
                    return;
                }
                Timber.d("IceConnectionState: %s", newState);
                // Only these three states reach the listener; CHECKING, COMPLETED, CLOSED and the
                // rest are only logged.
                switch (newState) {
                    case CONNECTED:
                        listener.onRoomConnected();
                        break;
                    case DISCONNECTED:
                        listener.onIceDisconnected();
                        break;
                    case FAILED:
                        listener.onConnectionFailed();
                        break;
                    default:
                        break;
                }
            });
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            // Runs directly on the WebRTC thread, since it only logs.
            Timber.d("IceGatheringState: %s", newState);
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            execute(() -> {
                PeerConnectionEvents listener = events;
                if (id == connectionId && listener != null) listener.onIceCandidate(candidate);
            });
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            execute(() -> {
                PeerConnectionEvents listener = events;
                if (id == connectionId && listener != null) listener.onLocalIceCandidatesRemoved(candidates);
            });
        }

        @Override
        public void onAddStream(MediaStream stream) {
            execute(() -> {
                // A stream without video leaves remoteVideoTrack unset; only the first video track
                // of a stream is shown.
                if (id != connectionId || stream.videoTracks.isEmpty()) {
                    return;
                }
                remoteVideoTrack = stream.videoTracks.get(0);
                // If no view is attached yet, attachRenderersInternal adds the renderer later.
                if (remoteRenderer != null) {
                    remoteVideoTrack.addRenderer(remoteRenderer);
                }
            });
        }

        @Override
        public void onDataChannel(DataChannel channel) {
            execute(() -> {
                // The peer's channel is only observed, for incoming records and its state; send()
                // still uses dataChannel.
                if (id == connectionId) channel.registerObserver(new DataChannelObserver(id, channel));
            });
        }
    }

    /**
     * Turns the binary messages of a data channel back into records.
     */
    private class DataChannelObserver implements DataChannel.Observer {
        private final int id;
        private final DataChannel channel;

        DataChannelObserver(int id, DataChannel channel) {
            this.id = id;
            this.channel = channel;
        }

        @Override
        public void onStateChange() {
            // Read on the callback's thread, so the posted task reports the state of this change.
            DataChannel.State state = channel.state();
            execute(() -> {
                PeerConnectionEvents listener = events;
                Timber.d("Data channel %s state: %s", channel.label(), state);
                // Both the local channel and the peer's channel are observed, so onChannelOpened
                // can come twice for one connection.
                if (id == connectionId && listener != null && state == DataChannel.State.OPEN) {
                    listener.onChannelOpened();
                }
            });
        }

        @Override
        public void onMessage(DataChannel.Buffer buffer) {
            // The bytes are copied on the callback's thread, so the posted task does not read the
            // WebRTC buffer later.
            byte[] bytes = new byte[buffer.data.remaining()];
            buffer.data.get(bytes);
            execute(() -> {
                PeerConnectionEvents listener = events;
                if (id != connectionId || listener == null) {
                    return;
                }
                try {
                    listener.onMessageReceived(Record.parseFrom(bytes));
                } catch (InvalidProtocolBufferNanoException e) {
                    // A message that does not parse is logged and dropped; the connection carries
                    // on.
                    Timber.w(e, "Dropped a message that is no record");
                }
            });
        }
    }
}
