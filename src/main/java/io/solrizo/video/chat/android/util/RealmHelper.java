/*
 * Wraps Realm access so callers pass a function and do not manage instances: each helper opens the
 * default Realm or takes one, runs the work, and closes the Realm in a finally block. Writes run
 * between begin and commit, with a cancel on failure. Failures are logged and become a null result
 * rather than an exception. The remaining methods are small counts and lookups on the Medal,
 * LastSync and UnreadCount tables.
 */
package io.solrizo.video.chat.android.util;

import io.solrizo.video.chat.android.data.model.realm.UnreadCount;
import io.solrizo.video.chat.android.data.model.realm.Medal;
import io.solrizo.video.chat.android.data.model.realm.LastSync;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmObject;
import rx.functions.Func1;
import timber.log.Timber;

public class RealmHelper
{

    /**
     * Runs a read and returns a detached copy, so the object stays usable after the Realm closes.
     * It returns null when the query yields nothing or an invalid object, or when it throws.
     */
    public static <T extends RealmObject> T executeQuery(final Func1<Realm, T> query)
    {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            T result = query.call(realm);
            if (result != null && result.isValid()) {
                return realm.copyFromRealm(result);
            }
            return null;
        } catch (Exception e) {
            Timber.d(e, "Failed to query");
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return null;
    }

    public static void executeTransaction(Realm.Transaction transaction)
    {
        executeTransaction(transaction, false);
    }

    public static void executeTransaction(Realm.Transaction transaction, boolean isAlreadyInTransaction)
    {
        executeTransaction(Realm.getDefaultInstance(), transaction, isAlreadyInTransaction);
    }

    /**
     * When isAlreadyInTransaction is true, the work joins the caller's open transaction, with no
     * begin or commit here. On either path the given realm is closed on exit, so a caller passing
     * its own instance must not rely on it staying open.
     */
    public static void executeTransaction(Realm realm, Realm.Transaction transaction, boolean isAlreadyInTransaction)
    {
        try {
            if (isAlreadyInTransaction) {
                transaction.execute(realm);
                return;
            }
            realm.beginTransaction();
            try {
                transaction.execute(realm);
                realm.commitTransaction();
            } catch (Exception e) {
                // Cancel only while a transaction is still open, because the failure may have left
                // none open.
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                Timber.d(e, "Transaction Failed");
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static <T> T executeForResult(Func1<Realm, T> query)
    {
        return executeForResult(query, false);
    }

    public static <T> T executeForResult(final Func1<Realm, T> query, boolean isAlreadyInTransaction)
    {
        return executeForResult(Realm.getDefaultInstance(), query, isAlreadyInTransaction);
    }

    /**
     * Follows the same flow as executeTransaction but returns the function's value, and even a
     * pure read runs inside a write transaction. A failure rolls back and yields null, and the
     * realm is closed on every path.
     */
    public static <T> T executeForResult(Realm realm, final Func1<Realm, T> query, boolean isAlreadyInTransaction)
    {
        try {
            if (isAlreadyInTransaction) {
                return query.call(realm);
            }
            realm.beginTransaction();
            T result;
            try {
                result = query.call(realm);
                realm.commitTransaction();
            } catch (Exception e) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                Timber.d(e, "Transaction Failed");
                return null;
            }
            return result;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Cancels a pending async Realm task unless it is null or already cancelled.
     */
    public static void closeIfOpen(RealmAsyncTask realm)
    {
        if ((realm != null) && (!realm.isCancelled())) {
            realm.cancel();
        }
    }

    public static void closeIfOpen(Realm realm)
    {
        if ((realm != null) && (!realm.isClosed())) {
            realm.close();
        }
    }

    public static void deleteAll()
    {
        // Wipes every table in the default Realm in one transaction.
        executeTransaction(RealmHelper::deleteAllIn);
    }

    private static void deleteAllIn(Realm realm)
    {
        realm.deleteAll();
    }

    /**
     * True when the user is on the block list (a Medal row); calls and notifications from such a
     * user are ignored.
     */
    public static boolean hasUser(Realm realm, long userId)
    {
        return realm.where(Medal.class)
                .equalTo("id", userId)
                .count() > 0L;
    }

    /**
     * True when the user is muted (the profile's mute switch stores a LastSync row): their
     * messages are stored without a notification.
     */
    public static boolean hasProfile(Realm realm, long userId)
    {
        return realm.where(LastSync.class)
                .equalTo("id", userId)
                .count() > 0L;
    }

    public static int getItemCount()
    {
        return executeForResult(RealmHelper::queryItemCount);
    }

    /**
     * Reads the counter from the UnreadCount row whose item field is 1, giving 0 when that row
     * does not exist.
     */
    public static int queryItemCount(Realm realm)
    {
        UnreadCount unread = realm.where(UnreadCount.class).equalTo("item", 1).findFirst();
        return (unread == null) ? 0 : unread.getCount();
    }
}
