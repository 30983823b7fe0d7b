/*
 * gRPC client interceptor that adds headers to each outgoing call just before it starts. The app
 * header is always added. The auth header, holding the session's token, is added only while the
 * session is not logged out. The session is read at each call start rather than at construction,
 * so logging in or out changes later calls without building a new interceptor.
 */
package io.solrizo.video.chat.android.data.interceptor;

import io.solrizo.video.chat.android.data.SessionManager;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ClientInterceptors;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

/**
 * Auth Interceptor, set authentication header by authToken retrieved from session manager
 */

public class AuthInterceptor implements ClientInterceptor {

    private static Metadata.Key<String> AUTH_HEADER =
            Metadata.Key.of("auth", Metadata.ASCII_STRING_MARSHALLER);
    protected static Metadata.Key<String> APP_HEADER =
            Metadata.Key.of("app", Metadata.ASCII_STRING_MARSHALLER);

    private final SessionManager session;

    public AuthInterceptor(SessionManager session) {
        this.session = session;
    }

    @Override
    public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method, CallOptions callOptions, Channel next) {
        // CheckedForwardingClientCall catches an exception thrown from checkedStart, such as one
        // from getAuthToken, and closes the call with that failure instead of throwing to the
        // caller.
        return new ClientInterceptors.CheckedForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)){
            @Override
            protected void checkedStart(ClientCall.Listener<RespT> listener, Metadata headers) throws Exception {
                headers.put(APP_HEADER, "YOUR_APP_ID");
                if (!session.isLoggedOut()) {
                    headers.put(AUTH_HEADER, session.getAuthToken());
                }
                // Headers must be filled before the delegate starts, because that start is what
                // sends them.
                delegate().start(listener, headers);
            }
        };
    }
}
