/*
 * Stand-in for WebRTC's CameraVideoCapturer (org.webrtc, libjingle of 2016, which no registry
 * serves here): a capturer on one of the device's cameras, with the camera events of that
 * release.
 */
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {

    /** Camera events, told from the capturing thread. */
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(int cameraId);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    /** Told how a camera switch ended. */
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);
    }

    /** Switches to the next camera; handler may be null. */
    void switchCamera(CameraSwitchHandler handler);
}
