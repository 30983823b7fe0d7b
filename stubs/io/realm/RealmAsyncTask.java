/*
 * Stand-in for Realm's io.realm.RealmAsyncTask (Realm Java 2.x/3.x API), written for this project
 * from its callers; not Realm's code. Handle of a transaction run by Realm.executeTransactionAsync.
 */
package io.realm;

import java.util.concurrent.Future;

public final class RealmAsyncTask {

    private volatile boolean cancelled;
    Future<?> future;

    RealmAsyncTask() {
    }

    /** A transaction not yet started is dropped; one already running still ends, without its callback. */
    public void cancel() {
        cancelled = true;
        if (future != null) {
            // The running thread is not interrupted in this stub, unlike Realm, which cancels with
            // interruption allowed.
            future.cancel(false);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
