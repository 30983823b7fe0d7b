/*
 * Exercises the store screen for a seeded account that starts with 20 hearts and no message
 * credits. Each test taps a row of the heart or message package list, then checks the message
 * shown and the balances held by the backend and the local preferences. The @Before method signs
 * in and launches a fresh store for every test.
 */
package io.solrizo.video.chat.android.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrorix.inapp.v3.Purchase;
import com.renrorix.inapp.v3.PurchaseManager;

import org.junit.Before;
import org.junit.Test;

import backend.Store;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.ui.main.more.history.HistoryActivity;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.RealmHelper;

public class StoreActivityTest extends AppTest {

    private Store.Account account;
    private StoreActivity store;

    @Before
    public void openStore() throws Exception {
        account = signIn(backend.seedAccount("Buyer", 1, "KR"));
        store = launch(new Intent(app, StoreActivity.class));
    }

    private void tap(int list, int row) {
        ((ViewGroup) store.findViewById(list)).getChildAt(row).performClick();
    }

    private boolean storeShows(String text) {
        return shows(store.getWindow().getDecorView(), text);
    }

    @Test
    public void heartPackagesAreNotCreditedUnpaidOrUnverified() throws Exception {
        tap(R.id.heart_packages, 0);
        await(() -> storeShows(store.getString(R.string.purchase_not_completed)));
        // With no pending purchase set, the first heart package ends unpaid and the balance stays
        // at 20.
        assertEquals(20, backend.account(account.id).hearts);

        // Paid at the store, the purchase is still refused by the server.
        PurchaseManager.setPendingPurchaseForTest(new Purchase("order-1", "h.100", "token"));
        tap(R.id.heart_packages, 1);
        await(() -> storeShows(store.getString(R.string.purchase_not_verified)));
        assertEquals(20, backend.account(account.id).hearts);
        // Even a purchase paid at the store credits nothing, either on the server or in the
        // locally stored points.
        assertEquals(20, AppPreferences.getPoint(app));
    }

    @Test
    public void messagePackNeedsEnoughHearts() throws Exception {
        // The fourth message package costs more than the 20 hearts held, so neither balance moves.
        tap(R.id.message_packages, 3);
        await(() -> storeShows(store.getString(R.string.not_enough_hearts_for_messages)));
        assertEquals(20, backend.account(account.id).hearts);
        assertEquals(0, backend.account(account.id).credits);
    }

    @Test
    public void messagePackIsPaidWithHeartsAndListedInTheHeartHistory() throws Exception {
        tap(R.id.message_packages, 0);
        await(() -> storeShows(store.getString(R.string.message_purchased, "4")));
        // The first package takes 1 heart for 4 messages: 20 becomes 19 on the server and in the
        // preferences, and 4 items end up in Realm.
        assertEquals(19, backend.account(account.id).hearts);
        assertEquals(4, backend.account(account.id).credits);
        assertEquals(19, AppPreferences.getPoint(app));
        assertEquals(4, RealmHelper.getItemCount());
        assertTrue(storeShows("19"));
        assertTrue(storeShows("4 messages"));

        store.findViewById(R.id.heart_history).performClick();
        Intent intent = awaitStarted();
        // The heart history opens with type 0 and the cash history with type 1. The default -9
        // makes a missing extra fail.
        assertEquals(0, intent.getIntExtra("type", -9));
        HistoryActivity history = launch(intent);
        RecyclerView list = history.findViewById(R.id.list);
        // The history must list the -1 spent on messages and the +20 from phone sign-up.
        await(() -> shows(list, "-1") && shows(list, "+20"));
        assertTrue(shows(list, history.getString(R.string.message_tokens)));
        assertTrue(shows(list, history.getString(R.string.phone_signup)));
        assertEquals("19", ((TextView) history.findViewById(R.id.point)).getText().toString());
        store.findViewById(R.id.cash_history).performClick();
        assertEquals(1, awaitStarted().getIntExtra("type", -9));
    }
}
