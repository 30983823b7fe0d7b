/*
 * Stand-in for WebRTC's AudioSource (org.webrtc, libjingle of 2016, which no registry serves
 * here). No microphone is opened.
 */
package org.webrtc;

public class AudioSource extends MediaSource {

    AudioSource() {
    }
}
