/*
 * Stand-in for WebRTC's RendererCommon (org.webrtc, libjingle of 2016, which no registry serves
 * here): how a renderer scales its frames and the events it reports.
 */
package org.webrtc;

public class RendererCommon {

    /** Told, from the thread that delivers frames, what a renderer has shown. */
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }
}
