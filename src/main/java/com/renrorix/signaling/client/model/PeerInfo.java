/*
 * Converts a stored User two ways: fromUser picks the five fields the call screen shows into an
 * immutable PeerInfo, and from fills the signaling Info sent with a call setup. Both only read the
 * User and keep no state of their own. The field mapping follows how User(Info) stores an Info, so
 * a change on one side needs the same change in the others.
 */
package com.renrorix.signaling.client.model;

import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;

/**
 * The peer of a call as the call screen shows it, and the Info that the signaling carries for a
 * stored User (the reverse of User(Info)).
 */
public class PeerInfo {

    public final String name;
    public final int heartColor;
    public final String avatar;
    public final String country;
    public final String birthday;

    /**
     * Private so that instances come only from fromUser, and the final fields never change after
     * it.
     */
    private PeerInfo(String name, int heartColor, String avatar, String country, String birthday) {
        this.name = name;
        this.heartColor = heartColor;
        this.avatar = avatar;
        this.country = country;
        this.birthday = birthday;
    }

    /**
     * User(Info) keeps the shown name in region, the heart colour in height, the country code in
     * intro and the birthday text in city.
     */
    public static PeerInfo fromUser(User user) {
        return new PeerInfo(user.getRegion(), user.getHeight(), user.getAvatarPath(), user.getIntro(),
                user.getCity());
    }

    /**
     * Builds the Info a call setup carries for this user, field for field as User(Info) stored it.
     */
    public static ChatMessages.Info from(User user) {
        ChatMessages.Info info = new ChatMessages.Info();
        info.id = user.getUserId();
        info.name = text(user.getNickname());
        info.referrer = text(user.getCity());
        info.type = user.getGender();
        info.kind = user.getLevel();
        info.genre = user.getHeight();
        info.status = user.getWeight();
        info.contact = text(user.getIntro());
        info.email = text(user.getLanguage());
        info.phone = text(user.getRegion());
        info.address = text(user.getAvatarPath());
        info.country = text(user.getTagline());
        // Dates go as epoch milliseconds and missing numbers as zero, so a User without lastSeen,
        // latitude or longitude still gives a complete Info.
        info.extra = user.getLastSeen() != null ? user.getLastSeen().getTime() : 0L;
        info.latitude = user.getLatitude() != null ? user.getLatitude() : 0.0;
        info.longitude = user.getLongitude() != null ? user.getLongitude() : 0.0;
        info.avatar = text(user.getLocale());
        info.timestamp = user.lastActive;
        info.flags = user.getStatus();
        info.expiration = user.getLastLogin();
        info.balance = user.getBalance();
        return info;
    }

    /** Info writes every string field, so none may be null. */
    private static String text(String value) {
        return value != null ? value : "";
    }
}
