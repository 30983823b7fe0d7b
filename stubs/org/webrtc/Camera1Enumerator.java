/*
 * Stand-in for WebRTC's Camera1Enumerator (org.webrtc, libjingle of 2016, which no registry serves
 * here). The stand-in device has two plain cameras, one facing front and one facing back.
 */
package org.webrtc;

public class Camera1Enumerator {

    static final String[] DEVICE_NAMES = {"Camera 0, Facing front", "Camera 1, Facing back"};

    /**
     * captureToTexture is ignored here. WebRTC's enumerator passes it on to choose texture or
     * byte-buffer capture.
     */
    public Camera1Enumerator(boolean captureToTexture) {
    }

    public String[] getDeviceNames() {
        return DEVICE_NAMES.clone();
    }

    public boolean isFrontFacing(String deviceName) {
        return DEVICE_NAMES[0].equals(deviceName);
    }

    /** Returns null for a name that is not one of getDeviceNames(). */
    public CameraVideoCapturer createCapturer(String deviceName,
            CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        for (int i = 0; i < DEVICE_NAMES.length; i++) {
            if (DEVICE_NAMES[i].equals(deviceName)) {
                return new Camera1Capturer(i, eventsHandler);
            }
        }
        return null;
    }
}
