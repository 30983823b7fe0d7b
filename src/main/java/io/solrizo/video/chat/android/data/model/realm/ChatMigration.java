/*
 * Realm calls migrate when the file's stored schema version is older than the configured one, and
 * the empty body leaves tables and rows untouched.
 */
package io.solrizo.video.chat.android.data.model.realm;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Migration of "videochat.realm" to schema 2 (the models in this package). No change of tables
 * between the versions is known, so stored data is kept as it is.
 */
public class ChatMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
