package io.solrizo.video.chat.android.util.network;

import com.google.android.gms.security.ProviderInstaller;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.remote.api.rpc.ApiGrpc;
import io.solrizo.video.chat.android.remote.api.rpc.AuthorizedApiGrpc;
import io.solrizo.video.chat.android.remote.api.rpc.StreamApiGrpc;
import io.solrizo.video.chat.android.util.AppContext;
import io.grpc.ClientInterceptor;
import io.grpc.ManagedChannel;
import io.grpc.okhttp.OkHttpChannelBuilder;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Shares one gRPC channel, counted by refCount. Every acquireChannel must be matched by one
 * releaseChannel. When the count reaches zero, the channel is shut down after two idle minutes.
 */
public class ChannelManager
{
    /**
     * Changed only inside synchronized methods; the atomic type adds no further guarantee here.
     */
    private final static AtomicInteger refCount = new AtomicInteger(0);

    private static ManagedChannel channel;

    private static ClientInterceptor interceptor;

    private static Subscription idleTimer;

    private static Long idleReleaseTime;

    public static void setInterceptor(ClientInterceptor interceptor)
    {
        if (interceptor == null) {
            throw new IllegalArgumentException("A Non-null ClientInterceptor must be provided");
        }
        ChannelManager.interceptor = interceptor;
    }

    public static synchronized ManagedChannel acquireChannel() throws RuntimeException
    {
        if (interceptor == null) {
            throw new IllegalArgumentException("A Non-null ClientInterceptor must be provided");
        }
        // We need to create a new channel
        if ((channel == null) || channel.isShutdown() || channel.isTerminated()
                || ((idleReleaseTime != null) && idleReleaseTime < System.currentTimeMillis())) {
            channel = createChannel();
            // The old channel may still be referenced, but counting restarts for the new one.
            refCount.set(0);
            Timber.d("Build a new channel channel=%s", channel.toString());
        }
        Timber.d("refCount=%d", refCount.incrementAndGet());
        // A new acquire cancels any pending idle shutdown.
        if (idleTimer != null) {
            idleTimer.unsubscribe();
            idleTimer = null;
            Timber.d("Unsubscribe idleTimer");
        }
        idleReleaseTime = null;
        return channel;
    }

    public static synchronized ManagedChannel createChannel() throws RuntimeException
    {
        if (interceptor == null) {
            throw new IllegalArgumentException("A Non-null ClientInterceptor must be provided");
        }
        try {
            ProviderInstaller.installIfNeeded(AppContext.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpChannelBuilder builder = OkHttpChannelBuilder.forAddress(
                System.getProperty("api.host", "api.videochat.example"), Integer.getInteger("api.port", 8282));
        builder.sslSocketFactory(createSslSocketFactory());
        return builder.userAgent("videochat/2.2.6")
                .intercept(interceptor)
                .build();
    }

    public static synchronized void releaseChannel()
    {
        // A release with no matching acquire shuts the channel down at once instead of going
        // negative.
        if ((refCount.get() == 0) && (channel != null)) {
            Timber.w("Reference count doesn't match. Release a current channel");
            shutdownChannel();
            return;
        }
        int count = refCount.decrementAndGet();
        Timber.d("refCount=%d", count);
        if (count == 0) {
            if (idleTimer != null) {
                idleTimer.unsubscribe();
            }
            // Any earlier timer is cancelled first so only one shutdown is pending.
            idleTimer = Observable.timer(2L, TimeUnit.MINUTES)
                    .subscribeOn(Schedulers.newThread())
                    .doOnUnsubscribe(ChannelManager::onUnsubscribe)
                    .subscribe(ChannelManager::onIdleTimeout, ChannelManager::onIdleTimerError);
            // Must match the two-minute timer so acquireChannel can detect an expired channel
            // itself.
            idleReleaseTime = System.currentTimeMillis() + 120000L;
            Timber.d("Schedule release in 2 minutes");
        }
    }

    private static void onUnsubscribe()
    {
        Timber.d("onUnsubscribe");
    }

    /**
     * Runs on the timer thread without the class lock.
     */
    private static void onIdleTimeout(Long ignored)
    {
        shutdownChannel();
        idleTimer = null;
        idleReleaseTime = null;
    }

    private static void onIdleTimerError(Throwable t)
    {
        Timber.d(t, "Failed to trigger idle timer.");
        shutdownChannel();
    }

    /**
     * Trusts only the CA certificate from the bundled raw resource, not the system store. Returns
     * null on failure.
     */
    static SSLSocketFactory createSslSocketFactory()
    {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = AppContext.getContext().getResources().openRawResource(R.raw.api_rancam_com);
            Certificate ca = null;
            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }
            // Create a KeyStore containing our trusted CAs
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty in-memory keystore.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            // Create a TrustManager that trusts the CAs in our KeyStore
            TrustManagerFactory tmf =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        }
        catch (Exception e) {
            Timber.d(e, "Failed to create SSLSocketFactory");
            return null;
        }
    }

    /**
     * Not synchronized, so it can run alongside acquireChannel. The field is cleared before the
     * blocking shutdown, which waits up to 10 seconds, so new callers build a fresh channel. It
     * does not touch refCount or the idle timer.
     */
    public static void shutdownChannel()
    {
        try {
            if (channel != null) {
                Timber.d("Releasing channel=%s", channel.toString());
                ManagedChannel tempChannel = channel;
                channel = null;
                tempChannel.shutdown().awaitTermination(10, TimeUnit.SECONDS);
                Timber.d("Channel released");
            }
        }
        catch (Exception e) {
            Timber.d(e, "Failed to release channel");
            channel = null;
        }
    }

    private static ApiGrpc.ApiFutureStub getAccountStub()
    {
        return ApiGrpc.newFutureStub(acquireChannel()).withDeadlineAfter(15L, TimeUnit.SECONDS);
    }

    private static AuthorizedApiGrpc.AuthorizedApiStub getMessageStub()
    {
        return AuthorizedApiGrpc.newStub(acquireChannel()).withDeadlineAfter(15L, TimeUnit.SECONDS);
    }

    /**
     * Unlike the other stubs, this has no deadline and is not released here; the caller must call
     * releaseChannel.
     */
    public static StreamApiGrpc.StreamApiBlockingStub getAuthStub()
    {
        return StreamApiGrpc.newBlockingStub(acquireChannel());
    }

    /**
     * Releases the channel when the query returns or throws. Asynchronous calls started on the
     * stub may still be running then.
     */
    public static <T> T callWithMessageStub(Func1<AuthorizedApiGrpc.AuthorizedApiStub, T> query)
            throws Exception
    {
        try {
            return query.call(getMessageStub());
        } finally {
            releaseChannel();
        }
    }

    public static void runWithMessageStub(final Action1<AuthorizedApiGrpc.AuthorizedApiStub> action)
            throws Exception
    {
        callWithMessageStub(stub -> {
            action.call(stub);
            return null;
        });
    }

    public static <T> T callWithAccountStub(Func1<ApiGrpc.ApiFutureStub, T> query) throws Exception
    {
        try {
            return query.call(getAccountStub());
        } finally {
            releaseChannel();
        }
    }
}
