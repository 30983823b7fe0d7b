/*
 * Stand-in for WebRTC's EglRenderer (org.webrtc, which no registry serves here): only its frame
 * listener, through which SurfaceViewRenderer hands out the next frame as a bitmap.
 */
package org.webrtc;

import android.graphics.Bitmap;

public class EglRenderer {

    /** Gets the next rendered frame once, off the main thread. */
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
