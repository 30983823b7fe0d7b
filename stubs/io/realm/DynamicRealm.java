/*
 * Stand-in for Realm's io.realm.DynamicRealm (Realm Java 2.x/3.x API), written for this project
 * from its callers; not Realm's code. Only handed to a RealmMigration, which never runs here.
 */
package io.realm;

public class DynamicRealm {

    DynamicRealm() {
    }
}
