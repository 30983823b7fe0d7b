/*
 * Stand-in for WebRTC's VideoRenderer (org.webrtc, libjingle of 2016, which no registry serves
 * here). The stand-in engine moves no pixels: a frame is its size, its rotation and the one plain
 * colour it shows.
 */
package org.webrtc;

public class VideoRenderer {

    public static class I420Frame {
        public final int width;
        public final int height;
        public final int rotationDegree;
        /** The frame's colour (ARGB); stand-in frames are one plain colour. */
        final int color;

        I420Frame(int width, int height, int rotationDegree, int color) {
            this.width = width;
            this.height = height;
            this.rotationDegree = rotationDegree;
            this.color = color;
        }

        public int rotatedWidth() {
            return rotationDegree % 180 == 0 ? width : height;
        }

        public int rotatedHeight() {
            return rotationDegree % 180 == 0 ? height : width;
        }
    }

    /** Gets the frames of the track it is added to. */
    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    final Callbacks callbacks;

    /**
     * This class lacks the library's dispose and renderFrameDone, which there free the wrapper and
     * hand back each rendered frame.
     */
    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }
}
