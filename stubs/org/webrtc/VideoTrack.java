/*
 * Stand-in for WebRTC's VideoTrack (org.webrtc, libjingle of 2016, which no registry serves
 * here): hands each frame of its source to its renderers; a renderer added later gets the last
 * frame at once.
 */
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {

    private final List<VideoRenderer> renderers = new CopyOnWriteArrayList<>();
    private volatile VideoRenderer.I420Frame lastFrame;

    VideoTrack(String id) {
        super(id);
    }

    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
        VideoRenderer.I420Frame frame = lastFrame;
        // The last frame is replayed at once here, while the library's renderer waits for the next
        // frame.
        if (frame != null && enabled()) {
            renderer.callbacks.renderFrame(frame);
        }
    }

    public void removeRenderer(VideoRenderer renderer) {
        renderers.remove(renderer);
    }

    void deliverFrame(VideoRenderer.I420Frame frame) {
        lastFrame = frame;
        if (enabled()) {
            for (VideoRenderer renderer : renderers) {
                renderer.callbacks.renderFrame(frame);
            }
        }
    }

    @Override
    public void dispose() {
        renderers.clear();
        lastFrame = null;
    }
}
