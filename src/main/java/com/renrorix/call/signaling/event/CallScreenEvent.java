/*
 * Pairs the delivered gift with its direction: sent is true for this user's gift and false for one
 * from the peer.
 */
package com.renrorix.call.signaling.event;

import io.solrizo.video.chat.android.ui.call.CallInfo;

/**
 * Posted when a gift was delivered: sent by this user, or received from the peer.
 */
public class CallScreenEvent {
    public final CallInfo gift;
    public final boolean sent;

    public CallScreenEvent(CallInfo gift, boolean sent) {
        this.gift = gift;
        this.sent = sent;
    }
}
