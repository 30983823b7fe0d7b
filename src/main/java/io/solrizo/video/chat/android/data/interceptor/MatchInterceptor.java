/*
 * gRPC client interceptor that serializes a payload once, at construction, and attaches those same
 * bytes to every call as a binary header. Because the bytes are captured up front, later changes
 * to the payload object do not reach calls made through this interceptor.
 */
package io.solrizo.video.chat.android.data.interceptor;

import io.solrizo.video.chat.android.proto.messages.ChatMessages;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ClientInterceptors;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

/**
 * Attach serialized match payload to binary header of grpc request
 *
 */

public class MatchInterceptor implements ClientInterceptor {

  /**
   * Metadata.Key.of only accepts a binary marshaller when the key name ends in "-bin", so the
   * suffix cannot be dropped.
   */
  private static final Metadata.Key<byte[]> MATCH_BIN_HEADER =
      Metadata.Key.of("match-bin", Metadata.BINARY_BYTE_MARSHALLER);

  /**
   * Package-private and not final, so a new value assigned here applies to calls started after the
   * change.
   */
  byte[] matchBytes;

  public MatchInterceptor(ChatMessages.Payload profile) {
    matchBytes = ChatMessages.Payload.toByteArray(profile);
  }

  @Override
  public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method, CallOptions callOptions, Channel next) {
    return new ClientInterceptors.CheckedForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
      @Override
      protected void checkedStart(ClientCall.Listener<RespT> listener, Metadata headers) throws Exception {
        headers.put(MATCH_BIN_HEADER, matchBytes);
        delegate().start(listener, headers);
      }
    };
  }
}
