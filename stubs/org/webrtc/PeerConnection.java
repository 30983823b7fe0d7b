/*
 * Stand-in for WebRTC's PeerConnection (org.webrtc, libjingle of 2016, which no registry serves
 * here). Offers and answers are made and set; no media is sent, but the connection and its data
 * channels are real: the side that makes the offer listens on a loopback port and names it in the
 * host candidate of its offer (and reports that candidate); the answering side connects to the
 * candidates it got (from the offer or added) once both descriptions are set. The ICE state turns
 * CONNECTED when the link is up and both descriptions are set, DISCONNECTED two seconds after the
 * peer went away, FAILED when no candidate answers. The peer's stream then shows a plain frame.
 */
package org.webrtc;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class PeerConnection {

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }

        @Override
        public String toString() {
            return uri + " [" + username + ":" + password + "]";
        }
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    /** Told, on the signaling thread, what happens to the connection. */
    public interface Observer {
        /**
         * The library's observer also has onSignalingChange, onIceConnectionReceivingChange,
         * onRemoveStream and onRenegotiationNeeded, which this stub lacks and never calls.
         */
        void onIceConnectionChange(IceConnectionState newState);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);
    }

    /** How long a lost link goes unnoticed before the ICE state turns DISCONNECTED. */
    private static final long DISCONNECT_DELAY_MS = 2000;
    /** Colour of the frames the peer's stream shows. */
    private static final int REMOTE_COLOR = 0xFF546E7A;
    private static final AtomicLong sessionIds = new AtomicLong(System.currentTimeMillis());

    private final PeerConnectionFactory factory;
    private final Observer observer;
    private final LoopbackTransport transport;
    private final Map<String, DataChannel> dataChannels = new LinkedHashMap<>();
    private final List<InetSocketAddress> remoteCandidates = new ArrayList<>();
    private final List<MediaStream> localStreams = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private MediaStream remoteStream;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private boolean offerer;
    private boolean linkUp;
    private boolean connecting;
    private boolean closed;
    private int localPort;

    PeerConnection(PeerConnectionFactory factory, Observer observer) {
        this.factory = factory;
        this.observer = observer;
        this.transport = new LoopbackTransport(new LoopbackTransport.Listener() {
            @Override public void onLinkUp() {
                linkUp();
            }

            @Override public void onLinkDown() {
                linkDown(IceConnectionState.DISCONNECTED);
            }

            @Override public void onLinkFailed() {
                linkDown(IceConnectionState.FAILED);
            }

            @Override public void onFrame(int kind, String label, boolean binary, byte[] data) {
                frame(kind, label, binary, data);
            }
        });
    }

    public synchronized DataChannel createDataChannel(String label, DataChannel.Init init) {
        // A second call with a label already in use returns that same channel here, while the
        // library makes a new channel on each call.
        DataChannel channel = dataChannels.get(label);
        if (channel == null) {
            channel = new DataChannel(this, label);
            dataChannels.put(label, channel);
            if (linkUp) {
                // The channel opens at once when the link is up, with no negotiation, while the
                // library's new channel starts CONNECTING and is reported open later.
                transport.send(LoopbackTransport.FRAME_OPEN, label, false, new byte[0]);
                channel.setState(DataChannel.State.OPEN);
            }
        }
        return channel;
    }

    public synchronized boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    public synchronized void removeStream(MediaStream stream) {
        localStreams.remove(stream);
    }

    public synchronized void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        // The constraints are not read here, so settings such as OfferToReceiveVideo change
        // nothing, unlike the library.
        final String sdp;
        try {
            offerer = true;
            localPort = transport.listen();
            sdp = sessionDescription(true);
        } catch (IOException e) {
            post(() -> sdpObserver.onCreateFailure("Failed to gather a candidate: " + e.getMessage()));
            return;
        }
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp)));
    }

    public synchronized void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
            post(() -> sdpObserver.onCreateFailure("CreateAnswer called without a remote offer"));
            return;
        }
        final String sdp = sessionDescription(false);
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp)));
    }

    public synchronized void setLocalDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed) {
            post(() -> sdpObserver.onSetFailure("PeerConnection is closed"));
            return;
        }
        localDescription = sdp;
        post(sdpObserver::onSetSuccess);
        if (sdp.type == SessionDescription.Type.OFFER) {
            // The host candidate is already in the offer; it is reported for trickling as well.
            final IceCandidate candidate = new IceCandidate("audio", 0, hostCandidate());
            post(() -> {
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                observer.onIceCandidate(candidate);
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            });
        }
        checkConnection();
    }

    public synchronized void setRemoteDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed) {
            post(() -> sdpObserver.onSetFailure("PeerConnection is closed"));
            return;
        }
        // Any text is taken here, while the library reports onSetFailure for SDP it cannot parse.
        remoteDescription = sdp;
        for (String line : sdp.description.split("\r?\n")) {
            addCandidate(line);
        }
        if (remoteStream == null && (sdp.description.contains("m=video") || sdp.description.contains("m=audio"))) {
            final MediaStream stream = new MediaStream("remote");
            stream.addTrack(new AudioTrack("remote-audio"));
            stream.addTrack(new VideoTrack("remote-video"));
            remoteStream = stream;
            post(() -> observer.onAddStream(stream));
        }
        post(sdpObserver::onSetSuccess);
        checkConnection();
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        // A candidate is taken here before any remote description is set, while the library
        // refuses it then and returns false.
        boolean added = addCandidate(candidate.sdp);
        checkConnection();
        return added;
    }

    public synchronized boolean removeIceCandidates(IceCandidate[] candidates) {
        for (IceCandidate candidate : candidates) {
            InetSocketAddress address = parseCandidate(candidate.sdp);
            if (address != null) remoteCandidates.remove(address);
        }
        // Always true here, even when no candidate matched, while the library returns what the
        // native removal reports.
        return true;
    }

    public void close() {
        synchronized (this) {
            if (closed) return;
            closed = true;
            for (DataChannel channel : dataChannels.values()) {
                channel.setState(DataChannel.State.CLOSED);
            }
            setIceState(IceConnectionState.CLOSED);
        }
        transport.close();
    }

    public void dispose() {
        close();
        synchronized (this) {
            dataChannels.clear();
            // As the library does, the streams still added go with the connection.
            for (MediaStream stream : localStreams) {
                stream.dispose();
            }
            localStreams.clear();
        }
    }

    void post(Runnable runnable) {
        factory.post(runnable);
    }

    boolean sendData(String label, boolean binary, byte[] data) {
        return transport.send(LoopbackTransport.FRAME_MESSAGE, label, binary, data);
    }

    private String sessionDescription(boolean offer) {
        StringBuilder sdp = new StringBuilder()
                .append("v=0\r\n")
                .append("o=- ").append(sessionIds.incrementAndGet()).append(" 2 IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n")
                .append("a=group:BUNDLE audio video data\r\n")
                .append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n")
                .append("c=IN IP4 0.0.0.0\r\n")
                .append("a=mid:audio\r\n");
        if (offer) {
            sdp.append("a=").append(hostCandidate()).append("\r\n");
        }
        return sdp.append("a=rtpmap:111 opus/48000/2\r\n")
                .append("m=video 9 UDP/TLS/RTP/SAVPF 100\r\n")
                .append("c=IN IP4 0.0.0.0\r\n")
                .append("a=mid:video\r\n")
                .append("a=rtpmap:100 VP8/90000\r\n")
                .append("m=application 9 DTLS/SCTP 5000\r\n")
                .append("c=IN IP4 0.0.0.0\r\n")
                .append("a=mid:data\r\n")
                .toString();
    }

    private String hostCandidate() {
        return "candidate:1 1 tcp 2122260223 127.0.0.1 " + localPort + " typ host";
    }

    private boolean addCandidate(String line) {
        InetSocketAddress address = parseCandidate(line);
        if (address != null && !remoteCandidates.contains(address)) {
            remoteCandidates.add(address);
            return true;
        }
        return false;
    }

    /** Reads "[a=]candidate:foundation component transport priority address port typ type". */
    private static InetSocketAddress parseCandidate(String line) {
        String text = line.trim();
        if (text.startsWith("a=")) text = text.substring(2);
        if (!text.startsWith("candidate:")) return null;
        String[] fields = text.split(" ");
        if (fields.length < 6) return null;
        try {
            return new InetSocketAddress(fields[4], Integer.parseInt(fields[5]));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The answering side starts connecting once both descriptions are set and it has a candidate. */
    private void checkConnection() {
        if (closed || localDescription == null || remoteDescription == null) {
            return;
        }
        if (linkUp) {
            setIceState(IceConnectionState.CONNECTED);
        } else if (iceConnectionState == IceConnectionState.NEW) {
            setIceState(IceConnectionState.CHECKING);
        }
        if (!offerer && !linkUp && !connecting && !remoteCandidates.isEmpty()) {
            connecting = true;
            transport.connect(new ArrayList<>(remoteCandidates));
        }
    }

    private synchronized void linkUp() {
        if (closed) return;
        linkUp = true;
        for (DataChannel channel : dataChannels.values()) {
            transport.send(LoopbackTransport.FRAME_OPEN, channel.label(), false, new byte[0]);
            channel.setState(DataChannel.State.OPEN);
        }
        checkConnection();
    }

    private synchronized void linkDown(IceConnectionState state) {
        if (closed) return;
        linkUp = false;
        connecting = false;
        for (DataChannel channel : dataChannels.values()) {
            channel.setState(DataChannel.State.CLOSED);
        }
        if (state != IceConnectionState.DISCONNECTED) {
            setIceState(state);
            return;
        }
        // Like real ICE, a peer gone silent is noticed only once its consent checks have gone
        // unanswered for a while; by then the signaling has usually told.
        Thread timer = new Thread(() -> {
            try {
                Thread.sleep(DISCONNECT_DELAY_MS);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (PeerConnection.this) {
                if (!closed && !linkUp) setIceState(IceConnectionState.DISCONNECTED);
            }
        }, "webrtc-consent");
        timer.setDaemon(true);
        timer.start();
    }

    private synchronized void frame(int kind, String label, boolean binary, byte[] data) {
        if (closed) return;
        DataChannel channel = dataChannels.get(label);
        if (channel == null) {
            // A channel the peer made: it is announced to the observer, already open.
            channel = new DataChannel(this, label);
            dataChannels.put(label, channel);
            channel.setState(DataChannel.State.OPEN);
            final DataChannel opened = channel;
            post(() -> observer.onDataChannel(opened));
        }
        if (kind == LoopbackTransport.FRAME_MESSAGE) {
            channel.receive(binary, data);
        }
    }

    private void setIceState(IceConnectionState state) {
        if (iceConnectionState == state) return;
        iceConnectionState = state;
        post(() -> observer.onIceConnectionChange(state));
        if (state == IceConnectionState.CONNECTED && remoteStream != null && !remoteStream.videoTracks.isEmpty()) {
            final VideoTrack track = remoteStream.videoTracks.get(0);
            post(() -> track.deliverFrame(new VideoRenderer.I420Frame(640, 480, 0, REMOTE_COLOR)));
        }
    }
}
