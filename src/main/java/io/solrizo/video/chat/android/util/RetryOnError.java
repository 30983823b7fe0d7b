/*
 * Serves as a retryWhen handler for RxJava: each upstream error either becomes a delayed signal
 * that triggers a resubscribe, or is passed on as the final error.
 */
package io.solrizo.video.chat.android.util;

import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import timber.log.Timber;

public class RetryOnError implements Func1<Observable<? extends Throwable>, Observable<?>>
{
    private final int maxRetries;
    private final int delayMillis;
    /**
     * Counts every error this instance has handled, across all subscriptions that share it.
     */
    private int retryCount;

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors)
    {
        return retryOnError(errors);
    }

    public RetryOnError()
    {
        this(3, 700);
    }

    public RetryOnError(int maxRetries, int delayMillis)
    {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    public Observable<?> retryOnError(Observable<? extends Throwable> errors)
    {
        return errors.flatMap(this::handleError);
    }

    private Observable<?> handleError(Throwable t)
    {
        // The count rises on every error, retryable or not. With the defaults (3, 700), the first
        // two UNAVAILABLE errors wait 700 ms and then 1400 ms, and the third is passed on, so
        // there are at most two retries.
        if ((++retryCount < maxRetries) && (t instanceof StatusRuntimeException)) {
            Status.Code status = ((StatusRuntimeException) t).getStatus().getCode();
            Timber.d("Failed retries=%d/%d", retryCount, maxRetries);
            if ((status == Status.Code.UNAVAILABLE) || (status == Status.Code.DEADLINE_EXCEEDED)) {
                // Shut down the channel before retrying
                ChannelManager.shutdownChannel();
                return Observable.timer(retryCount * delayMillis, TimeUnit.MILLISECONDS);
            }
        }
        return Observable.error(t);
    }
}
