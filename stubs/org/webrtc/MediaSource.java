/*
 * Stand-in for WebRTC's MediaSource (org.webrtc, libjingle of 2016, which no registry serves
 * here): the base of audio and video sources.
 */
package org.webrtc;

public class MediaSource {

    /**
     * Does nothing here, while the library frees the native source.
     */
    public void dispose() {
    }
}
