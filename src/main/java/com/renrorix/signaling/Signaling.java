/*
 * Declares the contracts and value holders the signaling client works with: a listener that is
 * told each new integer state, an events interface through which decoded server messages reach the
 * caller, and two data holders. SignalingParameters is built from a Response2 message and turns
 * its fields into WebRTC types through Converter. CallRequest only carries a call id.
 */
package com.renrorix.signaling;

import com.renrorix.rtc.signaling.convert.Converter;
import io.solrizo.video.chat.android.proto.messages.ChatMessages;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Info;
import io.solrizo.video.chat.android.ui.call.CallInfo;

import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public interface Signaling {

    interface StateListener {
        void onStateChanged(int state);
    }

    interface SignalingEvents {

        void onConnected();

        void onRemoteMediaState(ChatMessages.Detail detail);

        void onParticipantUpdated(SignalingParameters parameters);

        void onLocalIceCandidate(IceCandidate iceCandidate);

        void onIceCandidatesRemoved(final IceCandidate[] candidates);

        void onUserJoined(Info params);

        void onParticipantRemoved(CallInfo callInfo);

        void onParticipantAdded(CallInfo callInfo);

        void onCallStatus(int code);

        void onParticipantStatus(int kind, boolean enable);

        void onSessionDescription(final SessionDescription description);

        void onErrorCode(int code);

        void onError(Throwable error);

        void onCallEnded();

        void onCompleted();

        void onClosed();
    }

    /**
     * Built once per received Response2: message becomes callId, header becomes user, and options,
     * body and details go through Converter to become ICE servers, the offer SDP and the candidate
     * list.
     */
    class SignalingParameters {
        public final String callId;
        public final List<PeerConnection.IceServer> iceServers;
        public final boolean initiator;
        public final List<IceCandidate> iceCandidates;
        public final SessionDescription offerSdp;
        /**
         * The only non-final field, so user can be replaced after construction while everything
         * else stays fixed.
         */
        public Info user;

        public SignalingParameters(ChatMessages.Response2 parameters) {
            this.callId = parameters.message;
            this.iceServers = Converter.toIceServers(parameters.options);
            this.user = parameters.header;
            // initiator is true exactly when body is null; in that case offerSdp is still produced
            // by passing that null body to Converter.
            this.initiator = (parameters.body == null);
            offerSdp = Converter.toSessionDescription(parameters.body);
            iceCandidates = Converter.toIceCandidates(parameters.details);
        }

        @Override
        public String toString() {
            return "SignalingParameters{" +
                    "callId='" + callId + '\'' +
                    ", iceServers=" + iceServers +
                    ", user=" + user +
                    ", initiator=" + initiator +
                    '}';
        }
    }

    /**
     * Holds the call id that connect hands to CallInterceptor to open a call stream instead of a
     * match stream.
     */
    class CallRequest {

        public final String callId;

        public CallRequest(String id) {
            this.callId = id;
        }
    }
}
