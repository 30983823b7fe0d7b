/*
 * Realm row that keeps one count per item, with the time that count was last given. Rows are keyed
 * by item, so storing a row whose item already exists replaces it. A row is built either from a
 * server Event or from explicit values, and its count and date are then changed in place through
 * the setters, which for a managed row must happen inside a Realm write transaction.
 */
package io.solrizo.video.chat.android.data.model.realm;

import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A count the server keeps for the user, one row per item (item 1: the messages the user can
 * still send), with the time it was last given.
 */
public class UnreadCount extends RealmObject {

    /**
     * Because item is the primary key, copyToRealmOrUpdate with an existing item overwrites that
     * row instead of adding a second one.
     */
    @PrimaryKey
    private int item;
    private int count;
    private Date date;

    public UnreadCount() {
    }

    /**
     * kind is the item, severity the count and a positive timestamp the date.
     */
    public UnreadCount(ChatMessages.Event event) {
        // Example: a timestamp of 0 leaves date null, while a timestamp of 1000 gives a Date one
        // second after the epoch.
        this(event.kind, event.severity, event.timestamp > 0 ? new Date(event.timestamp) : null);
    }

    public UnreadCount(int item, int count, Date date) {
        this.item = item;
        this.count = count;
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setUnreadCount(int count) {
        this.count = count;
    }

    /**
     * Writes the same count field as setUnreadCount.
     */
    public void setLevel(int count) {
        this.count = count;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Writes the same date field as setDate.
     */
    public void setLastUpdated(Date date) {
        this.date = date;
    }
}
