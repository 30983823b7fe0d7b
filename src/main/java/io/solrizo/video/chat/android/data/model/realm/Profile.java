package io.solrizo.video.chat.android.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A user, by id, looked up by RealmHelper.hasProfile.
 */
public class Profile extends RealmObject {

    @PrimaryKey
    private long id;

    public Profile() {
    }
}
