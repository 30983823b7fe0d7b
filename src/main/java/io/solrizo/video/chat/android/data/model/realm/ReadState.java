/*
 * Realm model of one friendship row keyed by the friend's id. The constructor builds it from a
 * Range, and setReadAt can mark it accepted later.
 */
package io.solrizo.video.chat.android.data.model.realm;

import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A friend of the user: the friend's id and when the friendship was accepted (null while the
 * request is open).
 */
public class ReadState extends RealmObject {

    @PrimaryKey
    private long id;
    private Date readAt;

    public ReadState() {
    }

    /**
     * bottom is the friend's id and a positive top the time it was accepted.
     */
    public ReadState(ChatMessages.Range range) {
        id = range.bottom;
        // A top of zero or below means the request is still open: top 0 gives null, and top 1700
        // gives a Date at that epoch millisecond.
        readAt = range.top > 0 ? new Date(range.top) : null;
    }

    public Date getReadAt() {
        return readAt;
    }

    public void setReadAt(Date readAt) {
        this.readAt = readAt;
    }
}
