package com.renrorix.call.signaling.event;

/**
 * Posted (sticky) when the peer left the call.
 */
public class UserLeftEvent {
}
