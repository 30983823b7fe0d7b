package io.solrizo.video.chat.android.testing;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;
import backend.Store;
import io.realm.Realm;
import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.data.model.realm.UnreadCount;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.util.AppPreferences;

/**
 * A seeded account signed in on the app as SetupProfileActivity.onSignUpSuccess leaves it, and a
 * look-up of shown text.
 */
public final class SignedIn {

    private SignedIn() {
    }

    public static Store.Account signIn(Backend backend, Application app, String name) {
        return signIn(backend, app, backend.seedAccount(name, 1, "KR"));
    }

    public static Store.Account signIn(Backend backend, Application app, Store.Account account) {
        User user = new User(account.info);
        user.setScore(account.hearts);
        user.setPoints(account.cash);
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(new UnreadCount(1, account.credits, null)));
        realm.close();
        AppPreferences.setLastLogin(app, user.getUserId());
        App.get(app).dataManager.saveSession(account.token, user, null);
        return account;
    }

    /** A seeded account with this much cash, signed in. */
    public static Store.Account as(Backend backend, Context context, int cash) {
        Store.Account account = backend.seedAccount("Ann", 0, "us");
        account.cash = cash;
        return signIn(backend, (Application) context.getApplicationContext(), account);
    }

    /** Whether a TextView under root shows text. */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
