/*
 * Immutable value that holds a label together with width, height and radius integers, all set once
 * by the constructor.
 */
package io.solrizo.video.chat.android.ui.call;

public class CallInfo {

    public final String label;
    public final int width;
    public final int height;
    public final int radius;

    public CallInfo(String label, int width, int height, int radius) {
        this.label = label;
        this.width = width;
        this.height = height;
        this.radius = radius;
    }
}
