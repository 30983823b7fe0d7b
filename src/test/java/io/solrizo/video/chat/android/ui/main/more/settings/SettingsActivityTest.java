/*
 * Walks the settings screen, reached from the More tab of the main screen, and checks each action
 * on both sides. Local state is read through AppPreferences and the user in App's dataManager, and
 * server state through the backend account kept in the me field. openSettings must run first in
 * every test, since it signs in, fills me and returns the screen. tap then drives rows by adapter
 * position and lets the resulting work settle before the assertions.
 */
package io.solrizo.video.chat.android.ui.main.more.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import backend.Store;
import io.realm.Realm;
import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.category.UserStatus;
import io.solrizo.video.chat.android.data.model.realm.Medal;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.ui.SplashActivity;
import io.solrizo.video.chat.android.ui.main.MainActivity;
import io.solrizo.video.chat.android.ui.main.more.blocked.BlockedUsersActivity;
import io.solrizo.video.chat.android.util.AppPreferences;

/** J32 settings (switches, receive calls, logout, delete account), J24 the block list, J33 help. */
public class SettingsActivityTest extends AppTest {

    /**
     * The server-side record of the signed-in account, so tests can check token, deleted and
     * info.status as the backend holds them.
     */
    private Store.Account me;

    /** Signs in and opens the settings from the More tab of the main screen. */
    private SettingsActivity openSettings() throws Exception {
        me = signIn(backend.seedAccount("Ivy", 2, "us"));
        MainActivity main = launch(new Intent(app, MainActivity.class));
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        // The More page's views appear only after the pager switch is laid out, so the button is
        // polled for rather than read at once.
        await(() -> main.findViewById(R.id.settings) != null);
        main.findViewById(R.id.settings).performClick();
        return launch(awaitStarted());
    }

    private static void tap(SettingsActivity settings, int position) throws Exception {
        // A row far down the list has no view holder until it is scrolled to, and the await covers
        // the layout that the scroll schedules.
        settings.list.scrollToPosition(position);
        await(() -> settings.list.findViewHolderForAdapterPosition(position) != null);
        RecyclerView.ViewHolder row = settings.list.findViewHolderForAdapterPosition(position);
        row.itemView.performClick();
        // Runs what the click started, such as a preference write or a request, before the caller
        // asserts.
        settle(0);
    }

    @Test
    public void switchesKeepPreferencesAndReceiveCallsSetsAway() throws Exception {
        SettingsActivity settings = openSettings();
        // The SWITCH_KIND_4 row toggles sound and the SWITCH_KIND_5 row toggles anonymity, each
        // starting from the opposite of the state checked here.
        tap(settings, SettingsAdapter.SWITCH_KIND_4);
        assertFalse(AppPreferences.isSoundEnabled(app));
        tap(settings, SettingsAdapter.SWITCH_KIND_5);
        assertTrue(AppPreferences.isAnonymous(app));

        // Balances moved since sign-in (as after a call) stay as they are when only the status changes.
        AppPreferences.setPoint(app, 280);
        AppPreferences.setCash(app, 194);
        tap(settings, SettingsAdapter.SWITCH_KIND_6);
        // The local user's weight is polled because the away status is set after a server round
        // trip; the next line checks the server's copy.
        await(() -> UserStatus.isAway(App.get(app).dataManager.getUser().getWeight()));
        assertTrue(UserStatus.isAway(me.info.status));
        // The status change must leave these balances as they are and not overwrite them from the
        // server's reply.
        assertEquals(280, AppPreferences.getPoint(app));
        assertEquals(194, AppPreferences.getCash(app));
        // A second tap clears the away status on both sides again.
        tap(settings, SettingsAdapter.SWITCH_KIND_6);
        await(() -> !UserStatus.isAway(App.get(app).dataManager.getUser().getWeight()));
        assertFalse(UserStatus.isAway(me.info.status));
    }

    @Test
    public void logoutEndsTheSessionOnBothSides() throws Exception {
        SettingsActivity settings = openSettings();
        tap(settings, SettingsAdapter.SPARE_KIND_6);
        // Logout and delete both ask for confirmation first, and the positive button confirms.
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SplashActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The server forgets the session token, and the client drops back to anonymous.
        assertNull(me.token);
        assertTrue(App.get(app).dataManager.isAnonymous());
    }

    @Test
    public void deleteAccountRemovesItOnTheServer() throws Exception {
        SettingsActivity settings = openSettings();
        tap(settings, SettingsAdapter.SPARE_KIND_7);
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SplashActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(me.deleted);
        assertTrue(App.get(app).dataManager.isAnonymous());
    }

    @Test
    public void blockedUserIsUnblockedFromTheList() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        // A stored Medal row is what the block list shows as one blocked user, here id 42.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(new Medal(42, "Mallory", "", 0)));
        SettingsActivity settings = openSettings();
        tap(settings, SettingsAdapter.SPARE_KIND_2);
        Intent next = awaitStarted();
        assertEquals(BlockedUsersActivity.class.getName(), next.getComponent().getClassName());

        BlockedUsersActivity blocked = launch(next);
        RecyclerView list = blocked.findViewById(R.id.list);
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.unblock).performClick();
        // Unblocking deletes the Medal row, and the list then shows its empty title.
        await(() -> realm.where(Medal.class).count() == 0);
        await(() -> blocked.findViewById(R.id.empty_title).getVisibility() == View.VISIBLE);
        realm.close();
    }

    @Test
    public void askAQuestionWritesToSupport() throws Exception {
        SettingsActivity settings = openSettings();
        tap(settings, SettingsAdapter.SPARE_KIND_3);
        // The neutral button of the help dialog starts a mail chooser rather than a plain mail
        // intent.
        clickLatestDialog(DialogInterface.BUTTON_NEUTRAL);
        Intent chooser = awaitStarted();
        // The chooser carries the mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail body must contain the signed-in account's id.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(String.valueOf(me.id)));
    }
}
