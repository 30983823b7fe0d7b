/*
 * Stand-in for Realm's io.realm.Realm (Realm Java 2.x/3.x API), written for this project from its
 * callers; not Realm's code. Each instance is a handle on the one in-memory store of the process
 * (RealmStore); objects are stored per class and keyed by their @PrimaryKey field. As in Realm, the
 * write transaction belongs to the thread: it ends with commit or cancel, or when the thread closes
 * its last open instance.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm implements Closeable {

    private static final ExecutorService ASYNC = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "realm-async");
        thread.setDaemon(true);
        return thread;
    });
    /** Open instances per thread. */
    private static final ThreadLocal<int[]> OPEN = ThreadLocal.withInitial(() -> new int[1]);

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private boolean closed;

    public interface Transaction {

        void execute(Realm realm);

        interface OnSuccess {

            void onSuccess();
        }
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        OPEN.get()[0]++;
    }

    /** Must run before any configuration is built; sets a default configuration ("default.realm"). */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            // The context is kept as given in this stub, unlike Realm, which keeps its application
            // context.
            applicationContext = context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    static synchronized void checkInit() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // A new instance on every call in this stub, unlike Realm, which hands back the thread's
        // cached instance and counts references to it.
        return new Realm(configuration);
    }

    /** The store lives in memory, so there is never anything to compact. */
    public static boolean compactRealm(RealmConfiguration configuration) {
        return true;
    }

    /** The in-memory store has no versions to refresh to, so the flag changes nothing. */
    public void setAutoRefresh(boolean autoRefresh) {
        checkOpen();
    }

    /** Closing the thread's last open instance cancels a write transaction it left open. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        // A call from another thread is not refused in this stub, and it lowers that thread's
        // count, unlike Realm, which throws when an instance is closed off the thread that opened
        // it.
        if (--OPEN.get()[0] == 0 && RealmStore.inTransaction()) {
            RealmStore.cancel();
        }
    }

    public boolean isClosed() {
        return closed;
    }

    void checkOpen() {
        // Only closing is checked in this stub, unlike Realm, which also throws when an instance
        // is used from a thread other than the one that opened it.
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    // ---- transactions

    public void beginTransaction() {
        checkOpen();
        RealmStore.begin();
    }

    public void commitTransaction() {
        checkOpen();
        RealmStore.commit();
    }

    /** Undoes every change made since beginTransaction. */
    public void cancelTransaction() {
        checkOpen();
        RealmStore.cancel();
    }

    public boolean isInTransaction() {
        return RealmStore.inTransaction();
    }

    /** Runs transaction in a write transaction; if it throws, the changes are cancelled and it is rethrown. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null);
    }

    /**
     * Runs transaction on a background thread with its own instance; onSuccess then runs on the main
     * looper unless the task was cancelled. A failure is thrown on the main looper.
     */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        checkOpen();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        RealmAsyncTask task = new RealmAsyncTask();
        task.future = ASYNC.submit(() -> {
            if (task.isCancelled()) {
                return;
            }
            Realm realm = new Realm(configuration);
            try {
                realm.executeTransaction(transaction);
            } catch (Throwable e) {
                // The failure is wrapped in a RuntimeException on the main looper in this stub,
                // unlike Realm, which throws a RealmException on the calling thread's looper.
                RealmStore.post(() -> {
                    throw new RuntimeException("Async transaction failed", e);
                });
                return;
            } finally {
                realm.close();
            }
            if (onSuccess != null) {
                // Posted to the main looper whichever thread called, unlike Realm, which delivers
                // onSuccess on the calling thread's looper.
                RealmStore.post(() -> {
                    if (!task.isCancelled()) {
                        onSuccess.onSuccess();
                    }
                });
            }
        });
        return task;
    }

    // ---- writes

    /** Stores a copy of object (and of the objects it links); throws if its primary key is taken. */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkWrite(object);
        return copyIn(object, false);
    }

    /** Stores a copy of object, or puts its values into the stored object with the same primary key. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkWrite(object);
        checkHasPrimaryKey(object);
        return copyIn(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        // A null iterable throws here, unlike Realm, which returns an empty list for it.
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    public void insert(RealmModel object) {
        checkWrite(object);
        copyIn(object, false);
    }

    public void insertOrUpdate(RealmModel object) {
        checkWrite(object);
        copyIn(object, RealmStore.primaryKey(object.getClass()) != null);
    }

    /** A copy that is not stored, with copies of the objects it links. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkOpen();
        E stored = realmObject;
        if (realmObject instanceof RealmObject && ((RealmObject) realmObject).source != null) {
            stored = (E) ((RealmObject) realmObject).row;
        }
        if (stored == null || !RealmStore.isStored(stored)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return RealmStore.copyOut(stored, new IdentityHashMap<>());
    }

    public void deleteAll() {
        checkOpen();
        RealmStore.deleteAll();
    }

    private void checkWrite(RealmModel object) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        RealmStore.checkInTransaction();
    }

    private static void checkHasPrimaryKey(RealmModel object) {
        if (RealmStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + object.getClass());
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmModel> E copyIn(E object, boolean update) {
        return (E) RealmStore.copyIn(object, update, new IdentityHashMap<>());
    }
}
