/*
 * Stateless static mappers that work in pairs: toKeyValue and toIceCandidate are inverses for
 * candidates, and toResultStatus and toSessionDescription for descriptions. The array helpers
 * apply these mappers to lists or build ICE servers. Both directions rely on the same field
 * layout, so a change on one side must be mirrored on the other.
 */
package com.renrorix.rtc.signaling.convert;

import io.solrizo.video.chat.android.proto.rancam.RancamProto;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

/**
 * Conversions between the signaling's wire messages and WebRTC values: a ResultStatus carries a
 * session description (code = type ordinal: 0 offer, 1 pranswer, 2 answer), a KeyValue an ICE
 * candidate (kind = m-line index, name = mid, value = candidate line), and a Batch one ICE server
 * (items = urls, title = username, description = credential).
 */
public final class Converter {

    private Converter() {
    }

    public static IceCandidate toIceCandidate(RancamProto.KeyValue keyValue) {
        // IceCandidate takes the mid, the m-line index and then the candidate line, matching name,
        // kind and value.
        return new IceCandidate(keyValue.name, keyValue.kind, keyValue.value);
    }

    public static RancamProto.KeyValue toKeyValue(IceCandidate candidate) {
        RancamProto.KeyValue keyValue = new RancamProto.KeyValue();
        keyValue.kind = candidate.sdpMLineIndex;
        // A null mid goes out as an empty name, so toIceCandidate on the receiving side yields an
        // empty mid rather than null.
        keyValue.name = candidate.sdpMid != null ? candidate.sdpMid : "";
        keyValue.value = candidate.sdp;
        return keyValue;
    }

    /**
     * Returns null for a null status, which is how a call setup without an offer arrives.
     */
    public static SessionDescription toSessionDescription(RancamProto.ResultStatus status) {
        if (status == null) {
            return null;
        }
        SessionDescription.Type[] types = SessionDescription.Type.values();
        // The wire code is used as an index into SessionDescription.Type. A code outside the
        // enum's range fails here with a clear message instead of an array index error.
        if (status.code < 0 || status.code >= types.length) {
            throw new IllegalArgumentException("Unknown session description type " + status.code);
        }
        return new SessionDescription(types[status.code], status.message);
    }

    public static RancamProto.ResultStatus toResultStatus(SessionDescription description) {
        RancamProto.ResultStatus status = new RancamProto.ResultStatus();
        // Uses the enum ordinal, so the wire codes depend on the declaration order of
        // SessionDescription.Type.
        status.code = description.type.ordinal();
        status.message = description.description;
        return status;
    }

    /**
     * One server per url; all urls of a batch share its username and credential.
     */
    public static List<PeerConnection.IceServer> toIceServers(RancamProto.Batch[] options) {
        List<PeerConnection.IceServer> servers = new ArrayList<>();
        if (options != null) {
            for (RancamProto.Batch option : options) {
                // For example, a batch with two urls gives two IceServer entries with the same
                // title and description. A batch with no urls gives none, and null options give an
                // empty list.
                for (String url : option.items) {
                    servers.add(new PeerConnection.IceServer(url, option.title, option.description));
                }
            }
        }
        return servers;
    }

    public static List<IceCandidate> toIceCandidates(RancamProto.KeyValue[] details) {
        List<IceCandidate> candidates = new ArrayList<>();
        if (details != null) {
            for (RancamProto.KeyValue detail : details) {
                candidates.add(toIceCandidate(detail));
            }
        }
        return candidates;
    }
}
