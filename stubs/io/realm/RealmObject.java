/*
 * Stand-in for Realm's io.realm.RealmObject (Realm Java 2.x/3.x API), written for this project
 * from its callers; not Realm's code. A stored object is the managed object itself; an object from
 * findFirstAsync mirrors the stored object its query finds (its field values are copied in when it
 * loads and after each commit that changes its class).
 */
package io.realm;

import rx.Observable;

public abstract class RealmObject implements RealmModel {

    /** Removed from the store, or (async object) nothing found. */
    transient boolean deleted;
    transient boolean loaded = true;
    /** For an object from findFirstAsync: its query and the stored object it mirrors. */
    transient RealmQuery<?> source;
    transient RealmModel row;

    /** False once deleted; an async object is valid only when loaded and something was found. */
    public final boolean isValid() {
        return !deleted;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void deleteFromRealm() {
        RealmStore.delete(source != null && row != null ? row : this);
        deleted = true;
    }

    @SuppressWarnings("unchecked")
    public final <E extends RealmObject> Observable<E> asObservable() {
        return RealmStore.observe(getClass(), (E) this, source == null ? null : source.realm,
                source == null ? () -> { } : this::reload);
    }

    /** Runs the query of an async object again and copies the found object's values in. */
    void reload() {
        row = source.findFirst();
        deleted = row == null;
        loaded = true;
        if (row != null) {
            RealmStore.copyValues(row, this);
        }
    }
}
