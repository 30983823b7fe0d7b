/*
 * Stand-in backend: stands for the app's gRPC server (api.videochat.example:8282) and its upload
 * host, which can't be had. It serves the services of the generated stubs (com.rancam.rpc.Rancam,
 * AuthorizedRancam, RancamStream) over TLS with grpc-netty, plus an HTTP host for uploads and
 * the app's pictures, on in-memory state. Run it with `mvn -B -q compile exec:exec@backend`;
 * tests start it in-process.
 */
package backend;

import io.grpc.Context;
import io.grpc.Contexts;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.ServerServiceDefinition;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.ServerCalls;

import io.solrizo.video.chat.android.protocol.ChatMessages.SessionInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Starts and stops the stand-in, and gives tests a handle on its state: accounts and balances,
 * uploaded files, reports, and a way to seed an account or raise a notification.
 */
public final class Backend {

    static final Metadata.Key<String> APP = Metadata.Key.of("app", Metadata.ASCII_STRING_MARSHALLER);
    static final Metadata.Key<String> AUTH = Metadata.Key.of("auth", Metadata.ASCII_STRING_MARSHALLER);
    static final Metadata.Key<String> CALL = Metadata.Key.of("call", Metadata.ASCII_STRING_MARSHALLER);
    static final Metadata.Key<byte[]> MATCH = Metadata.Key.of("match-bin", Metadata.BINARY_BYTE_MARSHALLER);
    /** Trailers of an app that has moved: the new package, and a message to show without one. */
    static final Metadata.Key<String> PACKAGE_NAME = Metadata.Key.of("packageName", Metadata.ASCII_STRING_MARSHALLER);
    static final Metadata.Key<byte[]> MESSAGE = Metadata.Key.of("msg-bin", Metadata.BINARY_BYTE_MARSHALLER);
    static final Context.Key<Store.Account> ACCOUNT = Context.key("account");
    static final Context.Key<String> CALL_ID = Context.key("call");
    static final Context.Key<byte[]> MATCH_BYTES = Context.key("match");

    final Store store = new Store(this);
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "backend-timer");
        t.setDaemon(true);
        return t;
    });
    private Server server;
    Uploads uploads;

    /**
     * Starts the gRPC server on grpcPort and the upload endpoint on httpPort (0 picks free ports),
     * both on the loopback address. The TLS key and certificate are read from stubs/backend/tls
     * under the working directory, or from the folder named by the system property backend.tls.
     * With backend.login set, an account (a woman named by the login up to its "@") signs in
     * with that login and the password backend.password.
     */
    public static Backend start(int grpcPort, int httpPort) throws IOException {
        Backend backend = new Backend();
        String folder = System.getProperty("backend.tls", "");
        File tls = new File(folder.isEmpty() ? "stubs/backend/tls" : folder);
        backend.uploads = new Uploads(backend, httpPort, tls);
        Signals signals = new Signals(backend.store);
        backend.server = NettyServerBuilder
                .forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), grpcPort))
                .useTransportSecurity(new File(tls, "server.pem"), new File(tls, "server.key"))
                .addService(ServerInterceptors.intercept(AccountService.definition(backend.store), backend.headers(false)))
                .addService(ServerInterceptors.intercept(AuthorizedService.definition(backend.store), backend.headers(true)))
                .addService(ServerInterceptors.intercept(signals.definition(), backend.headers(true)))
                .build().start();
        String login = System.getProperty("backend.login", "");
        if (!login.isEmpty()) {
            String name = login.split("@")[0];
            Store.Account account = backend.seedAccount(name.substring(0, Math.min(16, name.length())), 2, "US");
            account.login = login;
            account.password = System.getProperty("backend.password", "");
        }
        backend.timer.scheduleWithFixedDelay(signals::keepAlive, backend.store.keepAliveMs, backend.store.keepAliveMs,
                TimeUnit.MILLISECONDS);
        return backend;
    }

    public void stop() {
        server.shutdownNow();
        uploads.stop();
        timer.shutdownNow();
    }

    public int grpcPort() {
        return server.getPort();
    }

    public int httpPort() {
        return uploads.port();
    }

    /**
     * Points the app's ChannelManager at this instance (system properties api.host / api.port).
     */
    public Backend pointApp() {
        System.setProperty("api.host", "localhost");
        System.setProperty("api.port", String.valueOf(grpcPort()));
        return this;
    }

    /**
     * Creates a signed-up account with a session token, as SetupProfile would.
     */
    public Store.Account seedAccount(String name, int gender, String region) {
        synchronized (store) {
            Store.Account a = store.newAccount("");
            a.info.phone = name;
            a.info.type = gender;
            a.info.contact = region;
            a.info.referrer = "1990-01-01";
            a.token = store.newToken(a);
            return a;
        }
    }

    public Store.Account account(long id) {
        synchronized (store) {
            return store.accounts.get(id);
        }
    }

    public List<Store.Account> accounts() {
        synchronized (store) {
            return new ArrayList<>(store.accounts.values());
        }
    }

    public List<Store.Report> reports() {
        synchronized (store) {
            return new ArrayList<>(store.reports);
        }
    }

    /**
     * A file stored by the upload endpoint, by the path it answered with.
     */
    public byte[] file(String path) {
        return uploads.files.get(path);
    }

    /**
     * The digits drawn into a captcha image, so a test can answer it.
     */
    public String captchaAnswer(String challengeId) {
        synchronized (store) {
            return store.captchas.get(challengeId);
        }
    }

    /**
     * Sends a notification (NotificationHelper's codes in status) down the user's pipeline.
     */
    public void notify(long userId, SessionInfo notification) {
        synchronized (store) {
            store.push(userId, 2, notification);
        }
    }

    /**
     * Sets the length of a billed minute of a private call (default backend.minuteMs or 60 s).
     */
    public Backend minuteMs(long millis) {
        synchronized (store) {
            store.minuteMs = millis;
        }
        return this;
    }

    /**
     * A private call from payer to payee that was connected for connectedMs and has just ended
     * (no hearts move): as at the end of a call, the payer is asked for a review (701). Returns
     * the call id.
     */
    public String seedCall(long payerId, long payeeId, long connectedMs) {
        synchronized (store) {
            Signals.Call c = new Signals.Call("call-" + store.next(), 0, store.user(payerId), store.user(payeeId), 0, false);
            c.state = 3;
            c.endedAt = System.currentTimeMillis();
            c.connectedAt = c.endedAt - connectedMs;
            store.calls.put(c.id, c);
            store.notify(payerId, "cr-" + c.id, 701, c.payee, c.id, null);
            return c.id;
        }
    }

    /**
     * Suspends the user's random video chat until the given time (epoch ms).
     */
    public void suspendRancam(long userId, long untilMs) {
        synchronized (store) {
            store.accounts.get(userId).rancamSuspendedUntil = untilMs;
        }
    }

    String uploadUrl(Uploads.Target target) {
        return uploads.url(target);
    }

    /**
     * Reads the headers app, auth, call and match-bin into the call's context. With authRequired,
     * a call without a valid auth token is closed with UNAUTHENTICATED. While the system property
     * backend.movedTo names a package (read at each call), every call is closed with UNIMPLEMENTED
     * and the trailers packageName and msg-bin: the app has moved there.
     */
    private ServerInterceptor headers(boolean authRequired) {
        return new ServerInterceptor() {
            @Override
            public <Q, R> ServerCall.Listener<Q> interceptCall(ServerCall<Q, R> call, Metadata headers,
                                                              ServerCallHandler<Q, R> next) {
                String movedTo = System.getProperty("backend.movedTo", "");
                if (!movedTo.isEmpty()) {
                    Metadata trailers = new Metadata();
                    trailers.put(PACKAGE_NAME, movedTo);
                    trailers.put(MESSAGE, ("This app has moved to " + movedTo).getBytes(StandardCharsets.UTF_8));
                    call.close(Status.UNIMPLEMENTED.withDescription("moved to " + movedTo), trailers);
                    return new ServerCall.Listener<Q>() {};
                }
                Store.Account account;
                synchronized (store) {
                    account = store.tokens.get(String.valueOf(headers.get(AUTH)));
                }
                if (authRequired && (account == null || headers.get(APP) == null)) {
                    call.close(Status.UNAUTHENTICATED.withDescription("invalid auth token"), new Metadata());
                    return new ServerCall.Listener<Q>() {};
                }
                Context context = Context.current().withValues(ACCOUNT, account,
                        CALL_ID, headers.get(CALL), MATCH_BYTES, headers.get(MATCH));
                return Contexts.interceptCall(context, call, headers, next);
            }
        };
    }

    /**
     * One unary method: the handler runs holding the store's lock, with the caller's account.
     */
    interface Handler<Q, R> {
        R handle(Store.Account account, Q request);
    }

    static <Q, R> void unary(ServerServiceDefinition.Builder builder, Store store,
                             MethodDescriptor<Q, R> method, Handler<Q, R> handler) {
        builder.addMethod(method, ServerCalls.asyncUnaryCall((request, response) -> {
            R result;
            try {
                synchronized (store) {
                    result = handler.handle(ACCOUNT.get(), request);
                }
            } catch (StatusRuntimeException e) {
                response.onError(e);
                return;
            }
            response.onNext(result);
            response.onCompleted();
        }));
    }

    static StatusRuntimeException fail(Status status, Object description) {
        return status.withDescription(String.valueOf(description)).asRuntimeException();
    }

    /**
     * `mvn -B -q compile exec:exec@backend`: the gRPC port from the system property backend.port
     * (default 8282), the upload port from backend.httpPort (default 8283).
     */
    public static void main(String[] args) throws Exception {
        Backend backend = start(Integer.getInteger("backend.port", 8282), Integer.getInteger("backend.httpPort", 8283));
        System.out.println("Stand-in backend: gRPC (TLS) on localhost:" + backend.grpcPort()
                + ", uploads and pictures on http://localhost:" + backend.httpPort());
        for (Store.Account account : backend.accounts()) {
            System.out.println("Stand-in backend: account " + account.id + " signs in with " + account.login);
        }
        backend.server.awaitTermination();
    }
}
