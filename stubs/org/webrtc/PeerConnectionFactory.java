/*
 * Stand-in for WebRTC's PeerConnectionFactory (org.webrtc, libjingle of 2016, which no registry
 * serves here): makes the stand-in peer connections, sources, tracks and streams, and runs their
 * callbacks in order on one signaling thread.
 */
package org.webrtc;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class PeerConnectionFactory {

    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "signaling_thread");
        thread.setDaemon(true);
        return thread;
    });

    public PeerConnectionFactory() {
    }

    /** No hardware codec is used by the stand-in, so the contexts are not needed. */
    public void setVideoHwAccelerationOptions(EglBase.Context localEglContext, EglBase.Context remoteEglContext) {
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers,
            MediaConstraints constraints, PeerConnection.Observer observer) {
        // The ICE servers and constraints are ignored here, while the library uses the servers to
        // gather relay and reflexive candidates.
        return new PeerConnection(this, observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        // The constraints are ignored here, so echo cancellation and similar settings change
        // nothing.
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        VideoSource source = new VideoSource();
        if (capturer instanceof Camera1Capturer) {
            ((Camera1Capturer) capturer).source = source;
        }
        return source;
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        VideoTrack track = new VideoTrack(id);
        source.addTrack(track);
        return track;
    }

    public void dispose() {
        signalingThread.shutdown();
    }

    void post(Runnable runnable) {
        try {
            signalingThread.execute(runnable);
        } catch (RejectedExecutionException e) {
            // Disposed: nobody listens any more.
        }
    }
}
