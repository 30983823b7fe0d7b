/*
 * Holds only the id of the ended call, set once at construction.
 */
package com.renrorix.call.signaling.event;

/**
 * Posted (sticky when nobody listens yet) when a call ended before or without being answered.
 */
public class CallEndedEvent {
    public final String callId;

    public CallEndedEvent(String callId) {
        this.callId = callId;
    }
}
