/*
 * Holds one cash amount, fixed at construction.
 */
package com.renrorix.call.signaling.event;

/**
 * Posted with the cash balance the server reports during a call.
 */
public class CallReasonEvent {
    public final int cash;

    public CallReasonEvent(int cash) {
        this.cash = cash;
    }
}
