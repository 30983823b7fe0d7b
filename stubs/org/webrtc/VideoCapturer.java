/*
 * Stand-in for WebRTC's VideoCapturer (org.webrtc, libjingle of 2016, which no registry serves
 * here): a source of frames that a VideoSource is made from.
 */
package org.webrtc;

public interface VideoCapturer {

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();
}
