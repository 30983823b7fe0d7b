/*
 * Carries only the id of the answered call, fixed at construction.
 */
package com.renrorix.call.signaling.event;

/**
 * Posted when an incoming call was answered on this device.
 */
public class CallAnsweredEvent {
    public final String callId;

    public CallAnsweredEvent(String callId) {
        this.callId = callId;
    }
}
