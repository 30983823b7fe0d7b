/*
 * Stand-in for Realm's io.realm.RealmModel (Realm Java 2.x/3.x API), written for this project from
 * its callers; not Realm's code. Marks a class whose objects the in-memory store keeps.
 */
package io.realm;

public interface RealmModel {
}
