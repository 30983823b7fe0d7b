/*
 * Stand-in for WebRTC's Camera1Capturer (org.webrtc, libjingle of 2016, which no registry serves
 * here). A stand-in camera "captures" one plain frame of the requested size, in its own colour,
 * whenever it starts or switches; the VideoSource made from it passes that frame on.
 */
package org.webrtc;

class Camera1Capturer implements CameraVideoCapturer {

    /** Colour of each camera's frames: front, back. */
    private static final int[] COLORS = {0xFF3949AB, 0xFF00897B};

    private final CameraEventsHandler eventsHandler;
    private int cameraId;
    private boolean capturing;
    private int width;
    private int height;
    VideoSource source;

    Camera1Capturer(int cameraId, CameraEventsHandler eventsHandler) {
        this.cameraId = cameraId;
        this.eventsHandler = eventsHandler;
    }

    /**
     * Camera events and the one frame are delivered on the calling thread before this returns, and
     * framerate is ignored. WebRTC's capturer opens the camera on its own thread and keeps
     * delivering frames at about that rate.
     */
    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        capturing = true;
        if (eventsHandler != null) eventsHandler.onCameraOpening(cameraId);
        deliverFrame();
        if (eventsHandler != null) eventsHandler.onFirstFrameAvailable();
    }

    @Override
    public synchronized void stopCapture() {
        if (capturing) {
            capturing = false;
            if (eventsHandler != null) eventsHandler.onCameraClosed();
        }
    }

    @Override
    public synchronized void switchCamera(CameraSwitchHandler handler) {
        cameraId = (cameraId + 1) % Camera1Enumerator.DEVICE_NAMES.length;
        if (capturing) {
            if (eventsHandler != null) {
                eventsHandler.onCameraClosed();
                eventsHandler.onCameraOpening(cameraId);
            }
            deliverFrame();
        }
        if (handler != null) handler.onCameraSwitchDone(cameraId == 0);
    }

    @Override
    public synchronized void dispose() {
        stopCapture();
        source = null;
    }

    private void deliverFrame() {
        if (source != null) {
            // Front cameras deliver frames rotated by 270 degrees, back cameras by 90.
            source.deliverFrame(new VideoRenderer.I420Frame(width, height, cameraId == 0 ? 270 : 90,
                    COLORS[cameraId]));
        }
    }
}
