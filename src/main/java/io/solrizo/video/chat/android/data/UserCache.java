/*
 * Converts the server's Info to a User and writes it in one transaction, where insertOrUpdate
 * replaces any stored row with the same primary key.
 */
package io.solrizo.video.chat.android.data;

import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.util.RealmHelper;

/**
 * Keeps the signed-in user, as the server sent it, in the User table.
 */
public class UserCache {

    public static void store(ChatMessages.Info info) {
        User user = new User(info);
        RealmHelper.executeTransaction(realm -> realm.insertOrUpdate(user));
    }
}
