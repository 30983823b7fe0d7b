/*
 * Realm model of one server notification, built straight from a SessionInfo. After that, only its
 * read state and update time change, through setters. The name becomes the primary key, so the
 * same notification received again maps to the same row.
 */
package io.solrizo.video.chat.android.data.model.realm;

import io.solrizo.video.chat.android.protocol.ChatMessages;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A notification from the server, keyed by its name. kind is the notification's status code (500
 * friend request, 700 review, 902 update, ...); chatId is the user it is about (0 for none), with
 * subtitle, priority and actionUrl that user's name, color and avatar path; content is the
 * notification's value (a notice text, an amount, a reason code). state: 0 new, 1 seen, 2 read.
 */
public class Notification2 extends RealmObject {

    @PrimaryKey
    private String id;
    private int kind;
    private String subtitle;
    private String content;
    private String actionUrl;
    /**
     * The constructor assigns info.payload's array directly, without a clone.
     */
    private byte[] payload;
    private int priority;
    private long chatId;
    private int state;
    private Date created;
    private Date updated;
    private Date deleted;

    public Notification2() {
    }

    /**
     * startTime becomes created as epoch milliseconds, and endTime becomes chatId. state starts at
     * 0 (new), and updated and deleted stay null.
     */
    public Notification2(ChatMessages.SessionInfo info) {
        id = info.name;
        created = new Date(info.startTime);
        chatId = info.endTime;
        subtitle = info.description;
        priority = info.priority;
        actionUrl = info.source;
        kind = info.status;
        content = info.tag;
        payload = info.payload;
    }

    public String getUuid() {
        return id;
    }

    public int getKind() {
        return kind;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * The notification's value.
     */
    public String getImageUrl() {
        return content;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getPriority() {
        return priority;
    }

    public long getChatId() {
        return chatId;
    }

    public int getReadState() {
        return state;
    }

    public void setReadState(int state) {
        this.state = state;
    }

    public Date getCreatedAt() {
        return created;
    }

    /**
     * Sets only the time, and state changes go through setReadState separately.
     */
    public void setUpdatedAt(Date updated) {
        this.updated = updated;
    }
}
