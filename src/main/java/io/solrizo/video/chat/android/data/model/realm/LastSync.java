/*
 * Only a primary key id is stored, so each user has at most one row and its presence alone is the
 * mark.
 */
package io.solrizo.video.chat.android.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Marks a user (by id) whose switch on the profile screen is on.
 */
public class LastSync extends RealmObject {

    @PrimaryKey
    private long id;

    public LastSync() {
    }

    public LastSync(long id) {
        this.id = id;
    }
}
