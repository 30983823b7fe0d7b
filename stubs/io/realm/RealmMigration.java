/*
 * Stand-in for Realm's io.realm.RealmMigration (Realm Java 2.x/3.x API), written for this project
 * from its callers; not Realm's code. The in-memory store keeps nothing between processes, so no
 * migration is ever run.
 */
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
