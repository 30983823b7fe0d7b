/*
 * Stand-in for WebRTC's VideoSource (org.webrtc, libjingle of 2016, which no registry serves
 * here): passes the frames of its capturer on to the tracks made from it.
 */
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource extends MediaSource {

    private final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private volatile VideoRenderer.I420Frame lastFrame;

    VideoSource() {
    }

    void addTrack(VideoTrack track) {
        tracks.add(track);
        VideoRenderer.I420Frame frame = lastFrame;
        if (frame != null) {
            track.deliverFrame(frame);
        }
    }

    void deliverFrame(VideoRenderer.I420Frame frame) {
        lastFrame = frame;
        for (VideoTrack track : tracks) {
            track.deliverFrame(frame);
        }
    }

    @Override
    public void dispose() {
        // Only the tracks and the last frame are dropped here, while the library frees the native
        // source.
        tracks.clear();
        lastFrame = null;
    }
}
