/*
 * Drives the history screen end to end against the test backend. Each test seeds and signs in an
 * account with enough cash and files payout requests through the same network tasks the exchange
 * screen uses. It then opens the history, either from the exchange menu or through
 * startCashHistory, and polls the RecyclerView until rows arrive. The first test checks the row of
 * a pending request. The second checks the paging footer, which needs more requests than fit on
 * one page.
 */
package io.solrizo.video.chat.android.ui.main.more.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.network.request.ConvertTask;
import io.solrizo.video.chat.android.network.request.ResultMergeObservable;
import io.solrizo.video.chat.android.protocol.chat.ChatProto;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.ui.exchange.ExchangeActivity;

/** J28: the exchange and cash histories, a page of twenty at a time (the heart history: StoreActivityTest). */
public class HistoryActivityTest extends AppTest {

    @Test
    public void exchangeMenuOpensPayoutRequestsWithTheirState() throws Exception {
        Store.Account me = backend.seedAccount("Ann", 0, "us");
        // 10000 cash covers the single 3000 request made below.
        me.cash = 10000;
        signIn(me);
        payouts(1);
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        shadowOf(exchange).clickMenuItem(R.id.menu_history);
        HistoryActivity history = launch(awaitStarted());
        RecyclerView list = history.findViewById(R.id.list);
        // Rows load asynchronously after launch, so the count is polled before row reads the first
        // child.
        await(() -> list.getChildCount() == 1);

        assertEquals("3000 cash", row(list, R.id.point_log_content));
        assertEquals("In review", row(list, R.id.point_log_point));
    }

    @Test
    public void cashHistoryLoadsTheNextPageFromTheFooter() throws Exception {
        Store.Account me = backend.seedAccount("Ann", 0, "us");
        // 63000 is exactly 21 requests of 3000, one more than a page holds.
        me.cash = 63000;
        signIn(me);
        payouts(21);
        HistoryActivity.startCashHistory(Robolectric.buildActivity(Activity.class).setup().get());
        HistoryActivity history = launch(awaitStarted());
        RecyclerView list = history.findViewById(R.id.list);
        // The 21 items are twenty rows plus the footer at position 20, not 21 rows.
        await(() -> list.getAdapter().getItemCount() == 21);
        assertEquals("-3000", row(list, R.id.point_log_point));
        assertEquals("Exchange", row(list, R.id.point_log_content));

        list.scrollToPosition(20);
        // Lets the scroll lay out position 20; otherwise findViewHolderForAdapterPosition returns
        // null.
        settle(0);
        TextView footer = (TextView) list.findViewHolderForAdapterPosition(20).itemView;
        assertEquals("Load more", footer.getText().toString());
        footer.performClick();
        // The second page holds the one older row and no footer.
        await(() -> list.getAdapter().getItemCount() == 21 && list.getAdapter().getItemViewType(20) == 1);
    }

    /** Payout requests of 3000 cash each to one PayPal method, as the exchange screen sends them. */
    private static void payouts(int count) {
        ChatProto.Credentials paypal = new ChatProto.Credentials();
        paypal.username = "ann@example.com";
        paypal.token = "Ann Lee";
        ChatProto.Profile method = new ChatProto.Profile();
        method.mode = 1;
        method.payload = ChatProto.Credentials.toByteArray(paypal);
        ChatProto.Counter counter = new ChatProto.Counter();
        // The id that ResultMergeObservable returns for the payout method goes in the counter's
        // timestamp field, so the method must be registered before any request is made.
        counter.timestamp = ResultMergeObservable.create(method).toBlocking().first().userId;
        counter.code = 3000;
        for (int i = 0; i < count; i++) {
            // toBlocking waits for each request, so all of them exist before a screen is opened.
            ConvertTask.create(counter).toBlocking().first();
        }
    }

    private static String row(RecyclerView list, int id) {
        // Reads the first attached child, so this is the top row only while the list is
        // unscrolled.
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
