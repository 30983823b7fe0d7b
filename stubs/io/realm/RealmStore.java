/*
 * Part of the stand-in for Realm (Realm Java 2.x/3.x API), written for this project from its
 * callers; not Realm's code. The one in-memory store of the process: objects kept per class, keyed
 * by their @PrimaryKey field, read and written by reflection on the model's declared fields. Writes
 * serialize on one lock; beginTransaction saves rows and field values, so a cancel restores them
 * and a commit tells the watchers of each changed class (on the main looper).
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

import rx.Observable;
import rx.subscriptions.Subscriptions;

final class RealmStore {

    private static final ReentrantLock LOCK = new ReentrantLock();
    /** Stored objects per class, keyed by primary key (or by a token for classes without one). */
    private static final Map<Class<?>, LinkedHashMap<Object, RealmModel>> TABLES = new HashMap<>();
    /** Every stored object, by identity, to its key. */
    private static final Map<RealmModel, Object> KEYS = new IdentityHashMap<>();
    private static final Map<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<>();
    private static final List<Watcher> WATCHERS = new CopyOnWriteArrayList<>();

    /** The thread in a write transaction, and what the store held when it began. */
    private static volatile Thread writer;
    private static Map<Class<?>, LinkedHashMap<Object, RealmModel>> savedTables;
    private static Map<RealmModel, Object[]> savedValues;

    private RealmStore() {
    }

    // ---- model reflection

    /** The persisted fields of a model class: declared, not static or transient, superclasses first. */
    static Field[] fields(Class<?> clazz) {
        Field[] fields = FIELDS.get(clazz);
        if (fields == null) {
            List<Field> list = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                List<Field> own = new ArrayList<>();
                // Fields marked @Ignore are still kept and copied here, since only static,
                // transient and synthetic fields are skipped. Realm does not store @Ignore fields.
                for (Field f : c.getDeclaredFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !f.isSynthetic()) {
                        f.setAccessible(true);
                        own.add(f);
                    }
                }
                list.addAll(0, own);
            }
            fields = list.toArray(new Field[0]);
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    /** The fields a name like "peer.id" goes through, starting at clazz. */
    static Field[] path(Class<?> clazz, String fieldName) {
        String[] names = fieldName.split("\\.");
        Field[] path = new Field[names.length];
        Class<?> c = clazz;
        for (int i = 0; i < names.length; i++) {
            for (Field f : fields(c)) {
                if (f.getName().equals(names[i])) {
                    path[i] = f;
                }
            }
            if (path[i] == null) {
                throw new IllegalArgumentException("Invalid field name: '" + names[i] + "' in class " + c.getSimpleName());
            }
            c = path[i].getType();
        }
        return path;
    }

    /** The value at the end of path, or null where a link on the way is null. */
    static Object follow(Object object, Field[] path) {
        Object value = object;
        for (Field f : path) {
            if (value == null) {
                return null;
            }
            value = get(value, f);
        }
        return value;
    }

    static Object get(Object object, Field f) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object object, Field f, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object[] values(Object object) {
        Field[] fields = fields(object.getClass());
        Object[] values = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            values[i] = get(object, fields[i]);
        }
        return values;
    }

    /** Copies the field values of from onto to, which is of the same class. */
    static void copyValues(Object from, Object to) {
        for (Field f : fields(from.getClass())) {
            set(to, f, get(from, f));
        }
    }

    static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create an instance of " + clazz.getName(), e);
        }
    }

    // ---- reading

    /** The stored objects of clazz that match, in the order they were stored. */
    static <E> List<E> select(Class<E> clazz, Predicate<Object> where) {
        LOCK.lock();
        try {
            List<E> rows = new ArrayList<>();
            LinkedHashMap<Object, RealmModel> table = TABLES.get(clazz);
            if (table != null) {
                for (RealmModel row : table.values()) {
                    if (where.test(row)) {
                        rows.add(clazz.cast(row));
                    }
                }
            }
            return rows;
        } finally {
            LOCK.unlock();
        }
    }

    static boolean isStored(Object object) {
        LOCK.lock();
        try {
            return KEYS.containsKey(object);
        } finally {
            LOCK.unlock();
        }
    }

    /** A detached copy of a stored object, links copied with it. */
    @SuppressWarnings("unchecked")
    static <E> E copyOut(E object, Map<Object, Object> done) {
        Object copy = done.get(object);
        if (copy == null) {
            copy = newInstance(object.getClass());
            done.put(object, copy);
            for (Field f : fields(object.getClass())) {
                Object value = get(object, f);
                set(copy, f, value instanceof RealmModel ? copyOut(value, done) : value);
            }
        }
        return (E) copy;
    }

    // ---- writing (only by the thread in the write transaction)

    static boolean inTransaction() {
        // This belongs to the thread, not to a Realm instance, and there is one store per process.
        // Every Realm on that thread therefore reports the same transaction, unlike Realm, where
        // each instance tracks its own.
        return writer == Thread.currentThread();
    }

    static void checkInTransaction() {
        if (!inTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * Stores object, or with update replaces the field values of the stored object with its primary
     * key; linked objects go the same way. Returns the stored object.
     */
    static RealmModel copyIn(RealmModel object, boolean update, Map<RealmModel, RealmModel> done) {
        if (object == null || KEYS.containsKey(object)) {
            return object;
        }
        RealmModel row = done.get(object);
        if (row != null) {
            return row;
        }
        Class<? extends RealmModel> clazz = object.getClass();
        Field primaryKey = primaryKey(clazz);
        Object key = primaryKey == null ? new Object() : get(object, primaryKey);
        LinkedHashMap<Object, RealmModel> table = TABLES.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
        row = table.get(key);
        if (row != null && !update) {
            throw new IllegalArgumentException("Primary key value already exists: " + key + " in " + clazz.getSimpleName());
        }
        if (row == null) {
            row = newInstance(clazz);
            table.put(key, row);
            KEYS.put(row, key);
        }
        done.put(object, row);
        for (Field f : fields(clazz)) {
            Object value = get(object, f);
            set(row, f, value instanceof RealmModel ? copyIn((RealmModel) value, update, done) : value);
        }
        return row;
    }

    static void delete(RealmModel row) {
        checkInTransaction();
        Object key = KEYS.remove(row);
        if (key == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        TABLES.get(row.getClass()).remove(key);
        if (row instanceof RealmObject) {
            ((RealmObject) row).deleted = true;
        }
    }

    static void deleteAll() {
        checkInTransaction();
        for (RealmModel row : KEYS.keySet()) {
            if (row instanceof RealmObject) {
                ((RealmObject) row).deleted = true;
            }
        }
        KEYS.clear();
        TABLES.clear();
    }

    // ---- transactions

    static void begin() {
        if (inTransaction()) {
            throw new IllegalStateException("The Realm is already in a write-transaction");
        }
        LOCK.lock();
        writer = Thread.currentThread();
        savedTables = new HashMap<>();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmModel>> e : TABLES.entrySet()) {
            savedTables.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
        }
        savedValues = new IdentityHashMap<>();
        for (RealmModel row : KEYS.keySet()) {
            savedValues.put(row, values(row));
        }
    }

    static void commit() {
        checkInTransaction();
        Set<Class<?>> changed = changedClasses();
        end();
        for (Watcher w : WATCHERS) {
            if (changed.contains(w.clazz)) {
                post(w.action);
            }
        }
    }

    /** Puts back the rows and field values saved by begin; objects stored since then die. */
    static void cancel() {
        checkInTransaction();
        for (RealmModel row : KEYS.keySet()) {
            if (row instanceof RealmObject && !savedValues.containsKey(row)) {
                ((RealmObject) row).deleted = true;
            }
        }
        TABLES.clear();
        KEYS.clear();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmModel>> e : savedTables.entrySet()) {
            TABLES.put(e.getKey(), e.getValue());
            for (Map.Entry<Object, RealmModel> row : e.getValue().entrySet()) {
                KEYS.put(row.getValue(), row.getKey());
            }
        }
        for (Map.Entry<RealmModel, Object[]> e : savedValues.entrySet()) {
            Field[] fields = fields(e.getKey().getClass());
            for (int i = 0; i < fields.length; i++) {
                set(e.getKey(), fields[i], e.getValue()[i]);
            }
            if (e.getKey() instanceof RealmObject) {
                ((RealmObject) e.getKey()).deleted = false;
            }
        }
        end();
    }

    private static void end() {
        savedTables = null;
        savedValues = null;
        writer = null;
        LOCK.unlock();
    }

    /** Classes whose rows or field values differ from the saved ones, and classes linking to those. */
    private static Set<Class<?>> changedClasses() {
        Set<Class<?>> changed = new HashSet<>();
        Set<Class<?>> classes = new HashSet<>(TABLES.keySet());
        classes.addAll(savedTables.keySet());
        for (Class<?> clazz : classes) {
            Map<Object, RealmModel> now = TABLES.getOrDefault(clazz, new LinkedHashMap<>());
            Map<Object, RealmModel> before = savedTables.getOrDefault(clazz, new LinkedHashMap<>());
            boolean same = now.size() == before.size();
            for (Map.Entry<Object, RealmModel> e : now.entrySet()) {
                same = same && before.get(e.getKey()) == e.getValue() && sameValues(savedValues.get(e.getValue()), values(e.getValue()));
            }
            if (!same) {
                changed.add(clazz);
            }
        }
        Set<Class<?>> linking = new HashSet<>();
        for (Class<?> clazz : TABLES.keySet()) {
            for (Field f : fields(clazz)) {
                if (changed.contains(f.getType())) {
                    linking.add(clazz);
                }
            }
        }
        changed.addAll(linking);
        return changed;
    }

    private static boolean sameValues(Object[] a, Object[] b) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i] && (a[i] instanceof RealmModel || !Objects.equals(a[i], b[i]))) {
                return false;
            }
        }
        return true;
    }

    // ---- change notification

    /** Runs on the main looper. */
    static void post(Runnable action) {
        // Every notification and async load ends up on the main looper here. Realm delivers change
        // notifications on the looper of the thread that registered the listener, which need not
        // be the main one.
        new Handler(Looper.getMainLooper()).post(action);
    }

    /**
     * Emits value on subscribe, then again (after refresh) on the main looper each time a commit
     * changes clazz or the async load of value ends, while owner (if any) is open.
     */
    static <T> Observable<T> observe(Class<?> clazz, T value, Realm owner, Runnable refresh) {
        return Observable.unsafeCreate(subscriber -> {
            Watcher watcher = new Watcher(clazz, value, () -> {
                if (!subscriber.isUnsubscribed() && (owner == null || !owner.isClosed())) {
                    refresh.run();
                    subscriber.onNext(value);
                }
            });
            WATCHERS.add(watcher);
            subscriber.add(Subscriptions.create(() -> WATCHERS.remove(watcher)));
            subscriber.onNext(value);
        });
    }

    /** Tells the watchers of target that its async load has ended (called on the main looper). */
    static void loaded(Object target) {
        for (Watcher w : WATCHERS) {
            if (w.target == target) {
                w.action.run();
            }
        }
    }

    private static final class Watcher {
        final Class<?> clazz;
        final Object target;
        final Runnable action;

        Watcher(Class<?> clazz, Object target, Runnable action) {
            this.clazz = clazz;
            this.target = target;
            this.action = action;
        }
    }
}
