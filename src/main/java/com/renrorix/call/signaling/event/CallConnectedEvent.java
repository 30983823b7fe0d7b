package com.renrorix.call.signaling.event;

/**
 * Posted (sticky) when the peer connection of the call is connected.
 */
public class CallConnectedEvent {
}
