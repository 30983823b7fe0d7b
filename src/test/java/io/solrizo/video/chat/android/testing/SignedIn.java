package io.solrizo.video.chat.android.testing;

import android.content.Context;

import backend.Backend;
import backend.Store;
import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.data.model.realm.User;

/** A seeded account whose session the app holds, saved as sign-up saves it. */
public final class SignedIn {

    private SignedIn() {
    }

    public static Store.Account as(Backend backend, Context context, int cash) {
        Store.Account account = backend.seedAccount("Ann", 0, "us");
        account.cash = cash;
        User user = new User(account.info);
        user.setScore(account.hearts);
        user.setPoints(account.cash);
        App.get(context).dataManager.saveSession(account.token, user, null);
        return account;
    }
}
