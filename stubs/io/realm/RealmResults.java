/*
 * Stand-in for Realm's io.realm.RealmResults (Realm Java 2.x/3.x API), written for this project
 * from its callers; not Realm's code. A list of stored objects that runs its query again before
 * each emission of asObservable(); async results stay empty and not loaded until the main looper
 * runs the query.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import rx.Observable;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Supplier<List<E>> query;
    /**
     * Rows are filled only by load(), so they stay as they were until load() runs again when an
     * asObservable() watcher fires. Realm's own results on a looper thread refresh themselves
     * after every commit, with or without a subscriber.
     */
    private List<E> rows = Collections.emptyList();
    private boolean loaded;

    RealmResults(Realm realm, Class<E> clazz, Supplier<List<E>> query, boolean async) {
        this.realm = realm;
        this.clazz = clazz;
        this.query = query;
        if (!async) {
            load();
        } else {
            RealmStore.post(() -> {
                if (!realm.isClosed()) {
                    load();
                    RealmStore.loaded(this);
                }
            });
        }
    }

    private void load() {
        rows = query.get();
        loaded = true;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The first object for each value of fieldName, in this order. */
    public RealmResults<E> distinct(String fieldName) {
        Field[] path = RealmStore.path(clazz, fieldName);
        return new RealmResults<>(realm, clazz, () -> {
            Set<Object> seen = new HashSet<>();
            List<E> distinct = new ArrayList<>();
            for (E row : query.get()) {
                if (seen.add(RealmStore.follow(row, path))) {
                    distinct.add(row);
                }
            }
            return distinct;
        }, false);
    }

    /** Long for whole-number fields, Double otherwise; nulls are skipped. */
    public Number sum(String fieldName) {
        Field[] path = RealmStore.path(clazz, fieldName);
        Class<?> type = path[path.length - 1].getType();
        boolean whole = type == int.class || type == long.class || type == short.class || type == byte.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class;
        if (!whole && type != double.class && type != float.class && type != Double.class && type != Float.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a number");
        }
        long longSum = 0;
        double doubleSum = 0;
        for (E row : rows) {
            Number value = (Number) RealmStore.follow(row, path);
            if (value != null) {
                longSum += value.longValue();
                doubleSum += value.doubleValue();
            }
        }
        return whole ? (Number) longSum : (Number) doubleSum;
    }

    /** Deletes every object in these results; false if there was none. */
    public boolean deleteAllFromRealm() {
        realm.checkOpen();
        if (rows.isEmpty()) {
            return false;
        }
        for (E row : rows) {
            RealmStore.delete(row);
        }
        rows = Collections.emptyList();
        return true;
    }

    public Observable<RealmResults<E>> asObservable() {
        return RealmStore.observe(clazz, this, realm, this::load);
    }
}
