/*
 * Stand-in for WebRTC's AudioTrack (org.webrtc, libjingle of 2016, which no registry serves
 * here). No sound is captured or played.
 */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {

    AudioTrack(String id) {
        super(id);
    }
}
