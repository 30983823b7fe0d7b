package com.renrorix.call.signaling.event;

/**
 * Posted when the server closed the call because the caller ran out of hearts.
 */
public class NotEnoughPointsEvent {
}
