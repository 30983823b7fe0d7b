/*
 * Stand-in for Realm's io.realm.RealmQuery (Realm Java 2.x/3.x API), written for this project from
 * its callers; not Realm's code. Conditions name model fields (links as "peer.id"); they are joined
 * by AND, or() and groups as in Realm. Async finds load on the main looper.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {

    private static final Object BEGIN = "(";
    private static final Object END = ")";
    private static final Object OR = "|";

    final Realm realm;
    private final Class<E> clazz;
    /** Conditions (Predicate on a stored object) and the markers BEGIN, END and OR. */
    private final List<Object> terms = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, v -> !same(v, value));
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return add(fieldName, v -> v instanceof Number && ((Number) v).doubleValue() > value);
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, v -> v == null);
    }

    public RealmQuery<E> beginGroup() {
        terms.add(BEGIN);
        return this;
    }

    public RealmQuery<E> endGroup() {
        terms.add(END);
        // Groups are not checked for balance in this stub: a stray endGroup() ends the query
        // there, since all() and any() stop at END and the terms after it are never tested, and a
        // missing one is closed by the end of the terms, unlike Realm, which refuses an unbalanced
        // query when it runs.
        return this;
    }

    public RealmQuery<E> or() {
        terms.add(OR);
        return this;
    }

    public long count() {
        return find(null, Sort.ASCENDING).size();
    }

    public RealmResults<E> findAll() {
        return results(null, Sort.ASCENDING, false);
    }

    public RealmResults<E> findAllAsync() {
        return results(null, Sort.ASCENDING, true);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return results(fieldName, Sort.ASCENDING, false);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return results(fieldName, sortOrder, false);
    }

    public RealmResults<E> findAllSortedAsync(String fieldName, Sort sortOrder) {
        return results(fieldName, sortOrder, true);
    }

    /** The first match, or null. */
    public E findFirst() {
        List<E> rows = find(null, Sort.ASCENDING);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** An object that is not loaded until the main looper runs the query; invalid if nothing is found. */
    public E findFirstAsync() {
        realm.checkOpen();
        E object = RealmStore.newInstance(clazz);
        RealmObject async = (RealmObject) object;
        async.source = this;
        async.loaded = false;
        async.deleted = true;
        RealmStore.post(() -> {
            if (!realm.isClosed()) {
                async.reload();
                RealmStore.loaded(object);
            }
        });
        return object;
    }

    /**
     * Field types are not checked in this stub, so a value of another type simply fails to match,
     * unlike Realm, which throws when a field's type does not suit the condition, such as
     * greaterThan on a text field or isNull on a field that cannot be null.
     */
    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        Field[] path = RealmStore.path(clazz, fieldName);
        terms.add((Predicate<Object>) row -> test.test(RealmStore.follow(row, path)));
        return this;
    }

    /** Whole numbers of any width compare by value. */
    private static boolean same(Object fieldValue, Number value) {
        if (value == null || fieldValue == null) {
            return fieldValue == value;
        }
        return fieldValue instanceof Number && ((Number) fieldValue).longValue() == value.longValue()
                && ((Number) fieldValue).doubleValue() == value.doubleValue();
    }

    private RealmResults<E> results(String sortField, Sort sortOrder, boolean async) {
        realm.checkOpen();
        if (sortField != null) {
            RealmStore.path(clazz, sortField);
        }
        return new RealmResults<>(realm, clazz, () -> find(sortField, sortOrder), async);
    }

    List<E> find(String sortField, Sort sortOrder) {
        realm.checkOpen();
        List<E> rows = RealmStore.select(clazz, row -> any(row, new int[1]));
        if (sortField != null) {
            Field[] path = RealmStore.path(clazz, sortField);
            Comparator<E> order = (a, b) -> compare(RealmStore.follow(a, path), RealmStore.follow(b, path));
            rows.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        return rows;
    }

    /** Nulls first, then natural order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        return ((Comparable) a).compareTo(b);
    }

    /** Terms joined by or(), from at[0] up to an END or the end. */
    private boolean any(Object row, int[] at) {
        boolean result = all(row, at);
        while (at[0] < terms.size() && terms.get(at[0]) == OR) {
            at[0]++;
            result |= all(row, at);
        }
        return result;
    }

    /** Terms joined by AND, up to an OR, an END or the end. */
    @SuppressWarnings("unchecked")
    private boolean all(Object row, int[] at) {
        boolean result = true;
        while (at[0] < terms.size() && terms.get(at[0]) != OR && terms.get(at[0]) != END) {
            Object term = terms.get(at[0]++);
            if (term == BEGIN) {
                result &= any(row, at);
                at[0]++;
            } else {
                result &= ((Predicate<Object>) term).test(row);
            }
        }
        return result;
    }
}
