/*
 * Stand-in for WebRTC's SurfaceViewRenderer (org.webrtc, libjingle of 2016, which no registry
 * serves here). Without OpenGL or a decoder it shows each frame as what a stand-in frame is: its
 * plain colour, filled into the surface. It reports the first frame and size changes to its
 * RendererEvents and hands the next frame to a frame listener as a bitmap of that colour.
 */
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class SurfaceViewRenderer extends SurfaceView implements VideoRenderer.Callbacks {

    private static class PendingListener {
        final EglRenderer.FrameListener listener;
        final float scale;

        PendingListener(EglRenderer.FrameListener listener, float scale) {
            this.listener = listener;
            this.scale = scale;
        }
    }

    private final Object lock = new Object();
    private final List<PendingListener> frameListeners = new ArrayList<>();
    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean mirror;
    private boolean initialized;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    private VideoRenderer.I420Frame frame;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The shared context is ignored here, while the library builds its EGL renderer on it.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        synchronized (lock) {
            this.rendererEvents = rendererEvents;
            initialized = true;
            firstFrameRendered = false;
            frameWidth = 0;
            frameHeight = 0;
            frameRotation = 0;
        }
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        // Stored here but never used in drawing, which always fills the whole surface, while the
        // library fits or fills the frame by it.
        this.scalingType = scalingType;
        requestLayout();
    }

    public void setMirror(boolean mirror) {
        // Stored but never read here, so nothing is mirrored, while the library flips the image
        // horizontally.
        this.mirror = mirror;
    }

    /** Forgets the shown frame and blanks the surface. */
    public void clearScreen() {
        synchronized (lock) {
            frame = null;
        }
        post(this::draw);
    }

    /** Gives the next frame (or the one shown now) to listener once, scaled by scale. */
    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        VideoRenderer.I420Frame shown;
        synchronized (lock) {
            shown = frame;
            if (shown == null) {
                frameListeners.add(new PendingListener(listener, scale));
                return;
            }
        }
        listener.onFrame(toBitmap(shown, scale));
    }

    public void release() {
        synchronized (lock) {
            initialized = false;
            rendererEvents = null;
            frame = null;
            frameListeners.clear();
        }
    }

    @Override
    public void renderFrame(VideoRenderer.I420Frame frame) {
        RendererCommon.RendererEvents events;
        boolean first;
        boolean resized;
        List<PendingListener> listeners;
        synchronized (lock) {
            if (!initialized) {
                return;
            }
            this.frame = frame;
            events = rendererEvents;
            first = !firstFrameRendered;
            firstFrameRendered = true;
            resized = frame.width != frameWidth || frame.height != frameHeight
                    || frame.rotationDegree != frameRotation;
            frameWidth = frame.width;
            frameHeight = frame.height;
            frameRotation = frame.rotationDegree;
            listeners = new ArrayList<>(frameListeners);
            frameListeners.clear();
        }
        if (events != null) {
            if (first) events.onFirstFrameRendered();
            if (resized) events.onFrameResolutionChanged(frame.width, frame.height, frame.rotationDegree);
        }
        for (PendingListener pending : listeners) {
            pending.listener.onFrame(toBitmap(frame, pending.scale));
        }
        post(this::draw);
    }

    private static Bitmap toBitmap(VideoRenderer.I420Frame frame, float scale) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (frame.rotatedWidth() * scale)),
                Math.max(1, (int) (frame.rotatedHeight() * scale)), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(frame.color);
        return bitmap;
    }

    private void draw() {
        SurfaceHolder holder = getHolder();
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            VideoRenderer.I420Frame shown;
            synchronized (lock) {
                shown = frame;
            }
            canvas.drawColor(shown != null ? shown.color : Color.BLACK);
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
