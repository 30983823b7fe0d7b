/*
 * Covers rating and replying to call reviews from the notifications screen. Each test seeds a
 * payer and a payee, then creates either a call or an existing review so the server sends the
 * matching notification. It signs in the side under test and opens that notification's dialog
 * through openNotification. After the positive button, the result is read from system notification
 * 4 and from the backend account. On that account, info.expiration counts the payee's reviews and
 * info.balance holds their score.
 */
package io.solrizo.video.chat.android.ui.main.notification;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.Test;

import backend.Store;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Status2;
import io.solrizo.video.chat.android.testing.AppTest;

/**
 * J21: the payer of a call rates it from the review request (701), the paid side replies to the
 * new review (700); both go through WriteReviewIntentService (RPC WriteReview).
 */
public class CallReviewTest extends AppTest {

    /** Opens the list once the notification is there and taps it; returns its dialog. */
    private AlertDialog openNotification(String tag) throws Exception {
        // The screen is launched before the notification arrives, so it must list the notification
        // once it is stored.
        NotificationsActivity list = launch(new Intent(app, NotificationsActivity.class));
        // Polled with awaitServices until exactly one notification is listed.
        awaitServices(() -> list.list.getChildCount() == 1);
        list.list.getChildAt(0).performClick();
        // The dialog is a DialogFragment added after the click and found by tag: rate for the
        // payer, reply for the payee.
        await(() -> list.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void payerRatesTheCall() throws Exception {
        Store.Account payer = backend.seedAccount("Gus", 1, "us");
        Store.Account payee = backend.seedAccount("Hana", 2, "us");
        signIn(payer);
        // A 90_000 call is long enough to rate, unlike the 10_000 call in tooShortACallIsNotRated.
        backend.seedCall(payer.id, payee.id, 90_000);

        AlertDialog rate = openNotification("rate");
        ((RatingBar) rate.findViewById(R.id.rating)).setRating(5);
        ((EditText) rate.findViewById(R.id.content_input)).setText("Lovely talk");
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String submitted = app.getString(R.string.review_submitted);
        // Success shows as the text of system notification 4, posted once the write returns.
        awaitServices(() -> submitted.equals(notificationText(4)));
        assertEquals(1, payee.info.expiration);
        assertEquals(5.0, payee.info.balance, 0.0);
    }

    @Test
    public void payeeRepliesToTheNewReview() throws Exception {
        Store.Account payer = backend.seedAccount("Gus", 1, "us");
        Store.Account payee = backend.seedAccount("Hana", 2, "us");
        // The review exists before the payee signs in, so the reply notification is already
        // waiting.
        review(payer, payee, 4, "Lovely talk");
        signIn(payee);

        AlertDialog reply = openNotification("reply");
        ((EditText) reply.findViewById(R.id.content_input)).setText("Thank you!");
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String submitted = app.getString(R.string.review_submitted);
        awaitServices(() -> submitted.equals(notificationText(4)));
        Status2 query = new Status2();
        // The query's startTime holds the id of the user whose reviews are listed, and the payer's
        // client reads the reply as the caption of the first item.
        query.startTime = payee.id;
        assertEquals("Thank you!", client(payer).getReviews(query).items[0].caption);
    }

    @Test
    public void tooShortACallIsNotRated() throws Exception {
        Store.Account payer = backend.seedAccount("Gus", 1, "us");
        Store.Account payee = backend.seedAccount("Hana", 2, "us");
        signIn(payer);
        backend.seedCall(payer.id, payee.id, 10_000);

        AlertDialog rate = openNotification("rate");
        // No rating is set, yet the refusal depends on the call's length, the one-minute limit
        // named in the message.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String refused = app.getString(R.string.error_review_not_allowed, "1:00");
        awaitServices(() -> refused.equals(notificationText(4)));
        // The refused review leaves the count at zero.
        assertEquals(0, payee.info.expiration);
    }
}
