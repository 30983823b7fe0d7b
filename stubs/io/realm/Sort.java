/*
 * Stand-in for Realm's io.realm.Sort (Realm Java 2.x/3.x API), written for this project from its
 * callers; not Realm's code.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
