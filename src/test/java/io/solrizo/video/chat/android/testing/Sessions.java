package io.solrizo.video.chat.android.testing;

import android.app.Application;

import backend.Backend;
import backend.Store;
import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.util.AppPreferences;

/**
 * Signs a seeded backend account in on the app, as SetupProfileActivity.onSignUpSuccess saves
 * the session after sign-up.
 */
public final class Sessions {

    private Sessions() {
    }

    public static Store.Account signIn(Backend backend, Application app, String name, int gender, String region) {
        Store.Account account = backend.seedAccount(name, gender, region);
        signIn(app, account);
        return account;
    }

    /** friends: the friend relations the server returns with a session (bottom = user, top = accepted time). */
    public static void signIn(Application app, Store.Account account, ChatMessages.Range... friends) {
        User me = new User(account.info);
        me.setScore(account.hearts);
        me.setPoints(account.cash);
        AppPreferences.setLastLogin(app, me.getUserId());
        App.get(app).dataManager.saveSession(account.token, me, friends);
    }
}
