/*
 * Immutable value: point holds the hearts balance and wrapContent the last-minute flag, both fixed
 * at construction.
 */
package com.renrorix.call.signaling.event;

/**
 * Posted with the hearts balance the server reports during a call; wrapContent is set when the
 * last paid minute has begun.
 */
public class CallAudioEvent {
    public final int point;
    public final boolean wrapContent;

    public CallAudioEvent(int point, boolean wrapContent) {
        this.point = point;
        this.wrapContent = wrapContent;
    }
}
