/*
 * gRPC client interceptor that adds the call id given at construction to every call made through
 * it, under the ASCII "call" header. Each instance is bound to one id, so a different id needs its
 * own interceptor.
 */
package io.solrizo.video.chat.android.data.interceptor;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ClientInterceptors;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

/**
 * Attach call id to header of grpc request
 *
 */

public class CallInterceptor implements ClientInterceptor {

  private static Metadata.Key<String> CALL_HEADER =
      Metadata.Key.of("call", Metadata.ASCII_STRING_MARSHALLER);

  private final String callId;

  public CallInterceptor(String callId) {
    this.callId = callId;
  }

  @Override
  public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method, CallOptions callOptions, Channel next) {
    return new ClientInterceptors.CheckedForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
      @Override
      protected void checkedStart(ClientCall.Listener<RespT> listener, Metadata headers) throws Exception {
        // Put before the delegate starts, so the id is among the headers actually sent.
        headers.put(CALL_HEADER, callId);
        delegate().start(listener, headers);
      }
    };
  }
}
