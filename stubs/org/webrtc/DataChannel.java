/*
 * Stand-in for WebRTC's DataChannel (org.webrtc, libjingle of 2016, which no registry serves
 * here). Its messages really reach the peer: they go over the loopback link of its PeerConnection
 * (see LoopbackTransport), and the peer's channel of the same label hands them to its observer.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {

    /**
     * Only ordered exists here. WebRTC's Init also carries maxRetransmitTimeMs, maxRetransmits,
     * protocol, negotiated and id.
     */
    public static class Init {
        public boolean ordered = true;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    /** Told, on the signaling thread, of state changes and incoming messages. */
    public interface Observer {
        /**
         * WebRTC's Observer also has onBufferedAmountChange. This stub never reports buffered
         * amounts.
         */
        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State {
        CONNECTING, OPEN, CLOSING, CLOSED
    }

    private final PeerConnection peerConnection;
    private final String label;
    private volatile State state = State.CONNECTING;
    private volatile Observer observer;

    DataChannel(PeerConnection peerConnection, String label) {
        this.peerConnection = peerConnection;
        this.label = label;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public void unregisterObserver() {
        observer = null;
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    /** Returns false when the channel is not open or the link failed. */
    public boolean send(Buffer buffer) {
        if (state != State.OPEN) {
            return false;
        }
        ByteBuffer data = buffer.data.duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        return peerConnection.sendData(label, buffer.binary, bytes);
    }

    public void dispose() {
        observer = null;
        state = State.CLOSED;
    }

    void setState(State newState) {
        if (state != newState) {
            state = newState;
            Observer o = observer;
            if (o != null) peerConnection.post(o::onStateChange);
        }
    }

    void receive(boolean binary, byte[] bytes) {
        Observer o = observer;
        if (o != null && state == State.OPEN) {
            Buffer buffer = new Buffer(ByteBuffer.wrap(bytes), binary);
            peerConnection.post(() -> o.onMessage(buffer));
        }
    }
}
