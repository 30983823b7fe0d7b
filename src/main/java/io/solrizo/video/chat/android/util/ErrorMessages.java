/*
 * Turns a failure into a message for the user, with side effects for some gRPC status codes.
 * Timeouts and unavailable servers shut down the shared channel. Unauthenticated calls open the
 * unauthorized screen on the main thread. An unimplemented call whose trailers name a package
 * opens the migration screen and returns null. The server can send its own message text in a
 * binary trailer.
 */
package io.solrizo.video.chat.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.solrizo.video.chat.android.util.Logger;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.ui.alert.MigrationActivity;
import io.solrizo.video.chat.android.ui.alert.UnauthorizedActivity;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.solrizo.video.chat.android.util.network.ConnectivityMonitor;
import io.grpc.Metadata;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import java.net.ConnectException;

import rx.functions.Func1;

public class ErrorMessages {
    /**
     * gRPC requires binary metadata keys to end in "-bin", and this name does.
     */
    public static Metadata.Key<byte[]> messageBinKey = Metadata.Key.of("msg-bin", Metadata.BINARY_BYTE_MARSHALLER);
    public static Metadata.Key<String> packageNameKey = Metadata.Key.of("packageName", Metadata.ASCII_STRING_MARSHALLER);

    public static String getMessage(Context context, Throwable t, Func1<Status, String> customGrpcHandler) {
        // With no log message, the default branch logs nothing.
        return getErrorMessage(context, t, customGrpcHandler, null);
    }

    public static String getErrorMessage(Context context, Throwable t, Func1<Status, String> customGrpcHandler, String logMessage) {
        // Connection failed (no network)
        if (t instanceof ConnectException) {
            return context.getString(R.string.error_connect);
        }

        if (t instanceof StatusRuntimeException) {
            StatusRuntimeException e = (StatusRuntimeException) t;
            switch (e.getStatus().getCode()) {
                case INTERNAL:
                    return context.getString(R.string.error_internal_server);
                case INVALID_ARGUMENT:
                    return context.getString(R.string.error_invalid_argument);
                case UNIMPLEMENTED:
                {
                    // redirect to migration when the server names a package
                    Metadata metadata = e.getTrailers();
                    if (metadata.containsKey(packageNameKey)) {
                        String packageName = metadata.get(packageNameKey);
                        // A null return here tells the caller that the migration screen was
                        // started instead of showing a message.
                        if (packageName != null) {
                            MigrationActivity.start(context, packageName);
                            return null;
                        }
                    }
                    // Without a package name, this falls through to the shared handling after the
                    // switch.
                    break;
                }
                case UNAVAILABLE:
                    break;
                case DEADLINE_EXCEEDED: // timeout
                    ChannelManager.shutdownChannel();
                    return context.getString(R.string.error_timeout);
                case UNAUTHENTICATED:
                    // Posting to the main looper starts the activity on the UI thread, whatever
                    // thread reported the error, while the message is still returned at once.
                    new Handler(Looper.getMainLooper()).post(() -> redirectToUnauthorized(context));
                    return context.getString(R.string.message_unauthorized);
                default:
                    if (logMessage != null) {
                        Logger.logError(t, logMessage);
                    }
                    if (customGrpcHandler != null) {
                        // The handler's result is returned as it is, including null.
                        return customGrpcHandler.call(e.getStatus());
                    }
                    return context.getString(R.string.error_unknown);
            }
            // Unavailable, or unimplemented without a migration target
            ChannelManager.shutdownChannel();
            Metadata metadata = e.getTrailers();
            if (metadata.containsKey(messageBinKey)) {
                byte[] data = metadata.get(messageBinKey);
                if (data != null && data.length > 0) {
                    // The bytes are decoded with the platform default charset; a missing or empty
                    // trailer falls back to a message chosen by connectivity.
                    String content = new String(data);
                    return content;
                }
            }
            // An online device gets error_unavailable; an offline one gets error_network.
            return context.getString(ConnectivityMonitor.isOnline(context) ?
                    R.string.error_unavailable : R.string.error_network);
        }
        // Every other throwable ends here, including a null t.
        return context.getString(R.string.error_unknown);
    }

    private static void redirectToUnauthorized(Context context) {
        UnauthorizedActivity.start(context);
    }
}
