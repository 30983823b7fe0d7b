/*
 * Stand-in for WebRTC's SessionDescription (org.webrtc, libjingle of 2016, which no registry
 * serves here): an offer or answer and its SDP text.
 */
package org.webrtc;

public class SessionDescription {

    public enum Type {
        OFFER, PRANSWER, ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
