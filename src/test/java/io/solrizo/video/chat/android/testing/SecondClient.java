package io.solrizo.video.chat.android.testing;

import java.io.File;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.Store;
import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.netty.GrpcSslContexts;
import io.grpc.netty.NettyChannelBuilder;
import io.grpc.stub.MetadataUtils;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import rx.functions.Func1;

/**
 * Another user's device: one call of the authorized service made with that account's token over
 * its own TLS channel to the stand-in backend.
 */
public final class SecondClient {

    private static final Metadata.Key<String> AUTH = Metadata.Key.of("auth", Metadata.ASCII_STRING_MARSHALLER);
    private static final Metadata.Key<String> APP = Metadata.Key.of("app", Metadata.ASCII_STRING_MARSHALLER);

    private SecondClient() {
    }

    public static <T> T call(Backend backend, Store.Account account,
                             Func1<AuthorizedServiceGrpc.AuthorizedServiceStub, T> query) throws Exception {
        ManagedChannel channel = NettyChannelBuilder.forAddress("localhost", backend.grpcPort())
                .sslContext(GrpcSslContexts.forClient().trustManager(new File("stubs/backend/tls/server.pem")).build())
                .build();
        try {
            Metadata headers = new Metadata();
            headers.put(AUTH, account.token);
            headers.put(APP, "test");
            return query.call(MetadataUtils.attachHeaders(AuthorizedServiceGrpc.newStub(channel), headers));
        } finally {
            channel.shutdownNow().awaitTermination(5, TimeUnit.SECONDS);
        }
    }
}
