package com.renrorix.call.signaling.event;

/**
 * Posted when the peer connection of the call could not be established.
 */
public class CallFailedEvent {
}
