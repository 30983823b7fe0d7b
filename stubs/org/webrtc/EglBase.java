/*
 * Stand-in for WebRTC's EglBase (org.webrtc, libjingle of 2016, which no registry serves here).
 * The stand-in renderers draw without OpenGL, so the context is only a token to share.
 */
package org.webrtc;

public class EglBase {

    /** The context renderers and codecs share. */
    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    /**
     * Does nothing here. WebRTC's release destroys the EGL context and surface.
     */
    public void release() {
    }
}
