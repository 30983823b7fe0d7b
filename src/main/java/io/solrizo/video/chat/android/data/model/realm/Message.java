/*
 * Realm model for one message row. Its factories fill every field in one place, and several of its
 * accessors are aliases over the same field. createLocalMessage and createRemoteMessage differ
 * only in where the uuid comes from, and fromIncoming maps a call offer onto createRemoteMessage.
 * Chat queries these rows by the field names chatId, userId, displayTime and updated, so renaming
 * those fields breaks its string queries.
 */
package io.solrizo.video.chat.android.data.model.realm;

import android.content.res.Resources;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.proto.messages.ChatMessages;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * A chat message, keyed by uuid (a call's message uses the call id).
 * type: 0 date row and 9 chat unlocked (system rows), 1 text, 4 photo, 5 call, 6 collect call,
 * 7 gift; any other type is shown as unsupported.
 * status: -1 failed, 0 being sent, 1 sent, 2 received.
 * content: the text; the photo's local uri while it is sent and its uploaded path after; a call's
 * result (empty while ringing, 0 connected, a duration in seconds, or a negative outcome code).
 * System rows have no sender (userId 0).
 */
public class Message extends RealmObject {

    @PrimaryKey
    private String uuid;
    private long chatId;
    private long userId;
    private int type;
    private int status;
    private String content;
    /**
     * The absolute path of the local copy of a photo, or a gift's amount, as bytes.
     */
    private byte[] attachment;
    /**
     * When the message was sent; messages are ordered by it.
     */
    private Date updated;
    /**
     * When the message was seen; null while unread.
     */
    private Date read;
    /**
     * Starts true in every factory, and Chat.hideMessagesUpTo clears it on earlier messages sent
     * in the same minute.
     */
    private boolean displayTime;

    public Message() {
    }

    /**
     * A fresh random uuid gives a new primary key on each call.
     */
    public static Message createLocalMessage(long chatId, long time, long userId, int status, int type, String text, byte[] attachment) {
        return createRemoteMessage(UUID.randomUUID().toString(), chatId, time, userId, status, type, text, attachment);
    }

    /**
     * read stays null, so a new message is unread. time is in epoch milliseconds.
     */
    public static Message createRemoteMessage(String uuid, long chatId, long time, long userId, int status, int type, String text, byte[] attachment) {
        Message message = new Message();
        message.uuid = uuid;
        message.chatId = chatId;
        message.updated = new Date(time);
        message.userId = userId;
        message.status = status;
        message.type = type;
        message.content = text;
        message.attachment = attachment;
        message.displayTime = true;
        return message;
    }

    /**
     * The received message of a call offer: label is the call id, start the chat, end the caller,
     * total the time and a positive priority a collect call.
     */
    public static Message fromIncoming(ChatMessages.Detail call) {
        // Status 2 and empty content record a received call that is still ringing. For example,
        // priority 3 gives type 6 and priority 0 gives type 5.
        return createRemoteMessage(call.label, call.start, call.total, call.end, 2, call.priority > 0 ? 6 : 5, "", null);
    }

    public static Message findByUuid(Realm realm, String uuid) {
        return realm.where(Message.class).equalTo("uuid", uuid).findFirst();
    }

    /**
     * Seconds as minutes and seconds, e.g. 125 gives "02:05".
     */
    public static String formatDuration(long seconds) {
        // Minutes are not wrapped into hours, so 3725 gives "62:05". Locale.US keeps ASCII digits.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Marks a call text as a collect call or a video call.
     */
    public static String getCallPrefix(Resources resources, boolean collectCall) {
        // The result ends in a space so the call text can follow it directly.
        return "[" + resources.getString(collectCall ? R.string.collect_call : R.string.video_call) + "] ";
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getChatId() {
        return chatId;
    }

    /**
     * Same field as getUserId.
     */
    public long getSenderId() {
        return userId;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * The sender as written in a chat report.
     */
    public String getSender() {
        // Decimal text of the id, e.g. "0" for a system row.
        return String.valueOf(userId);
    }

    public boolean isSentByOther(long myUserId) {
        // System rows have userId 0, so they count as from another user for any non-zero myUserId.
        return userId != myUserId;
    }

    public int getType() {
        return type;
    }

    public int getMessageType() {
        return type;
    }

    public int getDeliveryStatus() {
        return status;
    }

    public void setDeliveryStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getText() {
        return content;
    }

    public void setText(String text) {
        this.content = text;
    }

    /**
     * The uploaded path of a photo.
     */
    public String getRemotePath() {
        return content;
    }

    public byte[] getAttachment() {
        return attachment;
    }

    public void setAttachment(byte[] attachment) {
        this.attachment = attachment;
    }

    public Date getCreatedAt() {
        return updated;
    }

    public Date getSentAt() {
        return updated;
    }

    public Date getDate() {
        return updated;
    }

    public void setSentAt(Date sentAt) {
        this.updated = sentAt;
    }

    public void setReadAt(Date readAt) {
        this.read = readAt;
    }

    /**
     * Same as setReadAt.
     */
    public void setUpdated(Date readAt) {
        // Writes read, not the sent time, which stays in updated.
        this.read = readAt;
    }

    public boolean isDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(boolean displayTime) {
        this.displayTime = displayTime;
    }
}
