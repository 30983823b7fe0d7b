package com.renrorix.call.signaling.event;

/**
 * Posted (sticky) when the peer connection of the call was lost.
 */
public class CallClosedEvent {
}
