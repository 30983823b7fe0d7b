/*
 * Stand-in for WebRTC's MediaStreamTrack (org.webrtc, libjingle of 2016, which no registry serves
 * here): a track's id and whether it is enabled.
 */
package org.webrtc;

public class MediaStreamTrack {

    private final String id;
    private volatile boolean enabled = true;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    /**
     * Empty here; the library frees the native track.
     */
    public void dispose() {
    }
}
