/*
 * Stand-in for WebRTC's SdpObserver (org.webrtc, libjingle of 2016, which no registry serves
 * here): told, on the signaling thread, how creating or setting a description ended.
 */
package org.webrtc;

public interface SdpObserver {

    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
