/*
 * Tests of the exchange screen that run against the backend. Each test first seeds and signs in an
 * account with a chosen cash balance through signedInWith. It then opens ExchangeActivity and
 * drives it with taps and dialog buttons. It checks both what the screen shows (spinners, cash
 * label, snackbars) and the server's live Store.Account fields, which the tests also change
 * directly. The helpers addPayPal, dialog and click depend on the main looper being run after each
 * tap, because the dialog fragment tagged "payment" and its views can only be looked up once
 * queued work has run. awaitSnackbar moves the clock forward in 100 ms steps until the expected
 * text shows.
 */
package io.solrizo.video.chat.android.ui.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.NumberFormat;
import java.time.Duration;

import backend.Store;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.network.request.ResultMergeObservable;
import io.solrizo.video.chat.android.protocol.chat.ChatProto;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.ui.main.MainActivity;

/** J27: adding a payout method, deleting it and requesting a payout, with the rules on both sides. */
public class ExchangeActivityTest extends AppTest {

    @Test
    public void cashCounterOpensExchangeWherePayPalPayoutLowersServerCash() throws Exception {
        // The payout checked below takes 3000 from this 10000, so both the label and the server
        // record are expected at 7000.
        Store.Account account = signedInWith(10000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.cash);
        // The exchange screen is built from the intent that the cash counter tap started, so the
        // navigation is tested as well as the screen.
        ExchangeActivity exchange = launch(awaitStarted());
        await(() -> exchange.findViewById(R.id.add_payment).isShown());

        addPayPal(exchange);
        Spinner methods = exchange.findViewById(R.id.payment_spinner);
        await(methods::isShown);
        // The new method appears in the spinner as pending review, with its two entered fields
        // joined by " - ".
        assertEquals("(In review) ann@example.com - Ann Lee",
                ((TextView) methods.getSelectedView()).getText().toString());

        click(exchange, R.id.request_btn);
        awaitSnackbar(exchange, "Payout of 3000 requested");
        // The expected label is formatted with the default-locale NumberFormat, so the grouping
        // separator of 7000 matches whatever the screen itself uses.
        assertEquals(NumberFormat.getInstance().format(7000), ((TextView) exchange.findViewById(R.id.cash)).getText().toString());
        assertEquals(7000, account.cash);
    }

    @Test
    public void methodIsDeletedOnLongPressThenServerFindsNone() throws Exception {
        Store.Account account = signedInWith(10000);
        // Adds the method on the server with a blocking call before the screen opens, so the
        // screen's first load already finds one method.
        ResultMergeObservable.create(paypal()).toBlocking().first();
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        await(() -> exchange.findViewById(R.id.payment_spinner).isShown());

        // The long press opens a dialog, and its negative button leads on to a second dialog. The
        // positive button of that second dialog deletes the method, as the add prompt coming back
        // shows.
        exchange.findViewById(R.id.payment_spinner).performLongClick();
        settle(0);
        dialog(exchange).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(0);
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        TextView add = exchange.findViewById(R.id.add_payment);
        await(add::isShown);
        assertEquals("Add a payment method", add.getText().toString());

        // The screen no longer offers the deleted method.
        click(exchange, R.id.request_btn);
        // The refusal happens on the client, so the server balance stays at 10000.
        awaitSnackbar(exchange, "Please add a payment method first");
        assertEquals(10000, account.cash);
    }

    @Test
    public void belowThreeThousandCashShowsNoAmountsAndRefusesNewMethod() throws Exception {
        // 2000 is below the 3000 minimum named in the messages, so no payout amounts are offered.
        signedInWith(2000);
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        await(() -> exchange.findViewById(R.id.add_payment).isShown());
        assertEquals("Not enough cash to request a payout",
                ((Spinner) exchange.findViewById(R.id.cash_spinner)).getSelectedItem().toString());

        click(exchange, R.id.payment_holder);
        awaitSnackbar(exchange, "You need at least 3,000 cash to add a payment method");
        // No fragment tagged "payment" was added, so the add dialog never opened.
        assertNull(exchange.getSupportFragmentManager().findFragmentByTag("payment"));
    }

    @Test
    public void payoutNeedsMethodAndEnoughCashBeforeItIsSent() throws Exception {
        Store.Account account = signedInWith(4000);
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        await(() -> exchange.findViewById(R.id.add_payment).isShown());
        click(exchange, R.id.request_btn);
        awaitSnackbar(exchange, "Please add a payment method first");

        addPayPal(exchange);
        await(() -> exchange.findViewById(R.id.payment_spinner).isShown());
        ((Spinner) exchange.findViewById(R.id.cash_spinner)).setSelection(1);
        click(exchange, R.id.request_btn);
        awaitSnackbar(exchange, "Not enough cash to request a payout");
        // The request was stopped before it was sent, so the server balance is unchanged at 4000.
        assertEquals(4000, account.cash);
    }

    @Test
    public void serverRefusesDuplicateMethodAndPayoutBeyondItsBalance() throws Exception {
        Store.Account account = signedInWith(10000);
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        await(() -> exchange.findViewById(R.id.add_payment).isShown());
        // The same method added meanwhile from another device.
        ResultMergeObservable.create(paypal()).toBlocking().first();

        // The screen still holds its earlier load showing no method, so the add reaches the
        // server, which rejects the duplicate.
        addPayPal(exchange);
        awaitSnackbar(exchange, "This payment method already exists");

        // The balance shown was loaded before cash went elsewhere.
        ExchangeActivity again = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        await(() -> again.findViewById(R.id.payment_spinner).isShown());
        // Cash is lowered only on the server record, after the screen has loaded its balance. The
        // refusal therefore has to come from the server, and the balance stays at 1000.
        account.cash = 1000;
        click(again, R.id.request_btn);
        awaitSnackbar(again, "Not enough cash to request a payout");
        assertEquals(1000, account.cash);
    }

    /** A seeded account with this much cash, signed in. */
    private Store.Account signedInWith(int cash) {
        // The returned account is the server's live record, so later writes to its cash field
        // change what the server sees.
        Store.Account account = backend.seedAccount("Ann", 0, "us");
        account.cash = cash;
        return signIn(account);
    }

    private static ChatProto.Profile paypal() {
        // Packs the two credential fields into the Profile payload as bytes, with mode 1. The add
        // dialog is filled with the same two values.
        ChatProto.Credentials paypal = new ChatProto.Credentials();
        paypal.username = "ann@example.com";
        paypal.token = "Ann Lee";
        ChatProto.Profile method = new ChatProto.Profile();
        method.mode = 1;
        method.payload = ChatProto.Credentials.toByteArray(paypal);
        return method;
    }

    /** Opens the add dialog, picks PayPal, fills it in and confirms. */
    private static void addPayPal(ExchangeActivity exchange) throws Exception {
        click(exchange, R.id.payment_holder);
        AlertDialog dialog = dialog(exchange);
        ((Spinner) dialog.findViewById(R.id.payment_spinner)).setSelection(1);
        settle(0);
        ((TextView) dialog.findViewById(R.id.input1)).setText("ann@example.com");
        ((TextView) dialog.findViewById(R.id.input2)).setText("Ann Lee");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps a view and lets the main looper run, which also re-arms ButterKnife's debounce. */
    private static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        settle(0);
    }

    private static AlertDialog dialog(ExchangeActivity exchange) {
        // Throws a NullPointerException if no "payment" fragment is showing, so callers must tap
        // and settle first.
        return (AlertDialog) ((DialogFragment) exchange.getSupportFragmentManager()
                .findFragmentByTag("payment")).getDialog();
    }

    /** Lets the clock run so that a snackbar still up from before slides away and this one shows. */
    private static void awaitSnackbar(Activity activity, String text) throws Exception {
        await(() -> {
            // Each poll moves the main looper clock forward by 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView view = activity.findViewById(android.support.design.R.id.snackbar_text);
            // A null view means no snackbar is on screen yet, so the poll keeps going.
            return view != null && text.equals(view.getText().toString());
        });
    }
}
