/*
 * Holds only the reason code, fixed at construction; the constructor does not check its range.
 */
package com.renrorix.call.signaling.event;

/**
 * Posted (sticky) when the call could not be made: the reason is a CallErrorMapper code (-3 no
 * answer, -4 busy, -5 rejected).
 */
public class CallCancelledEvent {
    public final int reason;

    public CallCancelledEvent(int reason) {
        this.reason = reason;
    }
}
