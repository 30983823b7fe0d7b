package io.solrizo.video.chat.android.data.model.realm;

import io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Info;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;
import timber.log.Timber;

import java.util.Calendar;
import java.util.Date;

/**
 * A conversation with one peer. The peer's name, color and avatar are copied onto the chat when
 * it is made, and UserProfileActivity copies them again after it loads the peer's profile.
 * status: 1 shown, -1 deleted and waiting for ChatCleaner, -2 cleaned. type: 0 locked, 1 unlocked.
 */
public class Chat extends RealmObject {

    @PrimaryKey
    private long id;
    private User peer;
    private String name;
    private int color;
    private String avatar;
    private String lastMessage;
    /**
     * Time of the last activity; the chat list is sorted by it.
     */
    private Date updated;
    private int unread;
    private int type;
    private int status;
    private boolean starred;

    public Chat() {
    }

    public Chat(long id, User peer, long updatedAt, String lastMessage) {
        this.id = id;
        this.peer = peer;
        if (peer != null) {
            name = peer.getRegion();
            color = peer.getHeight();
            avatar = peer.getAvatarPath();
        }
        this.updated = new Date(updatedAt);
        this.lastMessage = lastMessage;
        this.status = 1;
    }

    /**
     * The stored chat with this id, or a new one with the peer userId. A peer that is not stored
     * yet is fetched from the server (Peer, by chat id: the other user of the chat) and stored;
     * null if that fails. Runs in a write transaction, off the main thread.
     */
    public static Chat getOrCreateChat(Realm realm, long chatId, long userId, long time, String lastMessage) {
        Chat chat = realm.where(Chat.class).equalTo("id", chatId).findFirst();
        if (chat != null) {
            return chat;
        }
        User peer = realm.where(User.class).equalTo("id", userId).findFirst();
        if (peer == null) {
            final DurationValue request = new DurationValue();
            request.durationMs = chatId;
            try {
                Info info = ChannelManager.callWithMessageStub(stub -> stub.peer(request));
                peer = realm.copyToRealmOrUpdate(new User(info));
            } catch (Exception e) {
                Timber.d(e, "Failed to get the peer userId=%d", userId);
                return null;
            }
        }
        return realm.copyToRealm(new Chat(chatId, peer, time, lastMessage));
    }

    /**
     * Consecutive messages of one sender show their time once: the messages of userId in the chat
     * sent earlier within the same minute as sentAt no longer show it.
     */
    public static void hideMessagesUpTo(Realm realm, long userId, long chatId, Date sentAt) {
        RealmResults<Message> messages = realm.where(Message.class).equalTo("chatId", chatId)
                .equalTo("userId", userId).equalTo("displayTime", true).findAll();
        long minute = sentAt.getTime() / 60000;
        for (Message m : messages) {
            if (m.getSentAt().before(sentAt) && m.getSentAt().getTime() / 60000 == minute) {
                m.setDisplayTime(false);
            }
        }
    }

    /**
     * Adds a date row (a system message, type 0, dated at the start of today) before the first
     * message of the day: only when the chat's latest message is from an earlier day or there is
     * none.
     */
    public static void insertDateMarker(Realm realm, long chatId) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        RealmResults<Message> messages = realm.where(Message.class).equalTo("chatId", chatId)
                .findAllSorted("updated", Sort.DESCENDING);
        if (messages.isEmpty() || messages.get(0).getSentAt().before(today.getTime())) {
            realm.insert(Message.createLocalMessage(chatId, today.getTimeInMillis(), 0, 1, 0, null, null));
        }
    }

    public long getId() {
        return id;
    }

    public long getChatId() {
        return id;
    }

    public User getPeer() {
        return peer;
    }

    /**
     * The peer's display name.
     */
    public String getPeerAvatarUrl() {
        return name;
    }

    /**
     * The peer's color.
     */
    public int getPeerGender() {
        return color;
    }

    /**
     * The peer's avatar path.
     */
    public String getPeerNickname() {
        return avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * The time of the last activity, shown in the chat list.
     */
    public Date getCreatedAt() {
        return updated;
    }

    public void setUpdatedAt(Date updated) {
        this.updated = updated;
    }

    public int getUnreadCount() {
        return unread;
    }

    public void setUnreadCount(int unread) {
        this.unread = unread;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    /**
     * Chat 1 is kept when cleaned: it is emptied and shown again.
     */
    public void resetSystemChat() {
        lastMessage = null;
        unread = 0;
        status = 1;
    }
}
