/*
 * Holds only the id of the outgoing call that was answered, set once at construction.
 */
package com.renrorix.call.signaling.event;

/**
 * Posted on the calling side when the callee's answer arrives: the call screen takes over.
 */
public class CallSdpEvent {
    public final String callId;

    public CallSdpEvent(String callId) {
        this.callId = callId;
    }
}
