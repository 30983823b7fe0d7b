package io.solrizo.video.chat.android.ui.main.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import backend.Store;
import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Item;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Login;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Status2;
import io.solrizo.video.chat.android.service.NotificationHandler;
import io.solrizo.video.chat.android.service.RancamPipeline;
import io.solrizo.video.chat.android.service.WriteReviewIntentService;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.testing.StartedServices;
import io.solrizo.video.chat.android.util.network.ChannelManager;

/**
 * J21: the payer of a call rates it from the review request (701), the paid side replies to the
 * new review (700); both go through WriteReviewIntentService (RPC WriteReview).
 */
public class CallReviewTest extends AppTest {

    private StartedServices services;

    @Before
    public void runServices() {
        services = new StartedServices(app, RancamPipeline.class, NotificationHandler.class, WriteReviewIntentService.class);
    }

    @After
    public void stopPipeline() {
        services.stopPipeline();
    }

    private void signIn(Store.Account account) {
        App.get(app).dataManager.saveSession(account.token, new User(account.info), null);
    }

    /** Opens the list once the notification is there and taps it; returns its dialog. */
    private AlertDialog openNotification(String tag) throws Exception {
        NotificationsActivity list = launch(new Intent(app, NotificationsActivity.class));
        await(() -> services.run() && list.list.getChildCount() == 1);
        list.list.getChildAt(0).performClick();
        await(() -> list.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private String systemNotificationText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(4);
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence("android.text"));
    }

    @Test
    public void payerRatesTheCall() throws Exception {
        Store.Account payer = backend.seedAccount("Gus", 1, "us");
        Store.Account payee = backend.seedAccount("Hana", 2, "us");
        signIn(payer);
        backend.seedCall(payer.id, payee.id, 90_000);

        AlertDialog rate = openNotification("rate");
        ((RatingBar) rate.findViewById(R.id.rating)).setRating(5);
        ((EditText) rate.findViewById(R.id.content_input)).setText("Lovely talk");
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String submitted = app.getString(R.string.review_submitted);
        await(() -> services.run() && submitted.equals(systemNotificationText()));
        assertEquals(1, payee.info.expiration);
        assertEquals(5.0, payee.info.balance, 0.0);
    }

    @Test
    public void payeeRepliesToTheNewReview() throws Exception {
        Store.Account payer = backend.seedAccount("Gus", 1, "us");
        Store.Account payee = backend.seedAccount("Hana", 2, "us");
        String callId = backend.seedCall(payer.id, payee.id, 90_000);
        // The payer's review, written from the payer's side.
        signIn(payer);
        Login review = new Login();
        review.account = callId;
        review.password = "Lovely talk";
        review.platform = 4;
        ChannelManager.callWithMessageStub(stub -> stub.writeReview(review));
        signIn(payee);

        AlertDialog reply = openNotification("reply");
        ((EditText) reply.findViewById(R.id.content_input)).setText("Thank you!");
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String submitted = app.getString(R.string.review_submitted);
        await(() -> services.run() && submitted.equals(systemNotificationText()));
        Status2 query = new Status2();
        query.startTime = payee.id;
        assertEquals("Thank you!", reviews(query).caption);
    }

    @Test
    public void tooShortACallIsNotRated() throws Exception {
        Store.Account payer = backend.seedAccount("Gus", 1, "us");
        Store.Account payee = backend.seedAccount("Hana", 2, "us");
        signIn(payer);
        backend.seedCall(payer.id, payee.id, 10_000);

        AlertDialog rate = openNotification("rate");
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String refused = app.getString(R.string.error_review_not_allowed, "1:00");
        await(() -> services.run() && refused.equals(systemNotificationText()));
        assertEquals(0, payee.info.expiration);
    }

    private static Item reviews(Status2 query) throws Exception {
        return ChannelManager.callWithMessageStub(stub -> stub.getReviews(query)).items[0];
    }
}
