/*
 * Shows the stored notifications that are not deleted, newest first, from a live Realm query that
 * refreshes the adapter whenever the results change. onCreate opens the Realm, subscribes to the
 * query and counts every unseen row as seen; when started for one notification, it also opens that
 * one once. Taps come back from the adapter to onNotificationClick, which stores the read state
 * and calls open. open picks a dialog, a helper, or a chat or profile screen by the notification's
 * kind. The Realm and the subscription live from onCreate to onDestroy.
 */
package io.solrizo.video.chat.android.ui.main.notification;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.Notification2;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Login;
import io.solrizo.video.chat.android.service.WriteReviewIntentService;
import io.solrizo.video.chat.android.ui.dialog.RatePrivateCallDialogFragment;
import io.solrizo.video.chat.android.ui.dialog.ReplyReviewDialogFragment;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;
import io.solrizo.video.chat.android.ui.main.chat.ChatActivity;
import io.solrizo.video.chat.android.ui.main.profile.UserProfileActivity;
import io.solrizo.video.chat.android.ui.widget.decoration.DividerDecoration;
import io.solrizo.video.chat.android.util.LocationSettingsHelper;
import io.solrizo.video.chat.android.util.NotificationHelper;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The stored notifications, newest first. Opening the list counts them as seen (state 1, off the
 * unread badge); a tapped row is read (state 2) and opens what its kind is about: the rate dialog
 * for a review request (701), the reply dialog for a new review (700), the store page for a new
 * version (902), else the chat with the user it names, or that user's profile.
 */
public class NotificationsActivity extends BaseActivity implements NotificationAdapter.OnNotificationClickListener {

    RecyclerView list;
    TextView emptyText;

    private NotificationAdapter adapter;
    private Subscription subscription;
    /**
     * Opened first in onCreate and closed in onDestroy. The query, the lookup by id and openUser
     * all read from it on the main thread.
     */
    private Realm realm;

    /**
     * Opens the list and the notification with this id (a tap on the system notification).
     */
    public static Intent createIntent(Context context, String uuid) {
        // The id is read back under the same key in onCreate and matched against the id field.
        return new Intent(context, NotificationsActivity.class).putExtra("notification.id", uuid);
    }

    public static void start2(Activity activity) {
        activity.startActivity(new Intent(activity, NotificationsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
        setContentView(R.layout.notifications_activity);

        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.title_notifications);
        list = findViewById(R.id.list);
        emptyText = findViewById(R.id.empty_title);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new DividerDecoration(this, 1, 0.0F, false));
        adapter = new NotificationAdapter(this);
        list.setAdapter(adapter);

        // The async query first yields results that are not yet loaded, and the filter drops
        // those. The empty text is therefore decided only from loaded results, and each later
        // change is passed on as it comes.
        subscription = realm.where(Notification2.class).isNull("deleted")
                .findAllSortedAsync("created", Sort.DESCENDING)
                .asObservable()
                .filter((Func1<RealmResults, Boolean>) RealmResults::isLoaded)
                .subscribe((Action1<RealmResults>) this::showNotifications);

        NotificationManagerCompat.from(this).cancel(4);
        // Runs on every creation, including a recreation. It never lowers a state: only rows still
        // at 0 change.
        RealmHelper.executeTransaction(NotificationsActivity::markSeen);

        String id = getIntent().getStringExtra("notification.id");
        // This runs only on the first creation, so a recreated activity does not open the same
        // notification again. If no stored row has the id, the notification is only marked read
        // and nothing opens.
        if (savedInstanceState == null && id != null) {
            NotificationHelper.markNotificationReadAsync(getIntent());
            Notification2 notification = realm.where(Notification2.class).equalTo("id", id).findFirst();
            if (notification != null) {
                open(notification);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The subscription ends before the Realm closes, so the live results stop emitting first.
        realm.close();
    }

    private static void markSeen(Realm realm) {
        for (Notification2 n : realm.where(Notification2.class).equalTo("state", 0).findAll()) {
            n.setReadState(1);
        }
    }

    private void showNotifications(List<Notification2> notifications) {
        adapter.setNotifications(notifications);
        emptyText.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNotificationClick(Notification2 notification) {
        String id = notification.getUuid();
        // The row is looked up again by id inside the transaction instead of changing the list's
        // object. A row gone by then is skipped, and open still runs with the tapped object.
        RealmHelper.executeTransaction(r -> {
            Notification2 n = r.where(Notification2.class).equalTo("id", id).findFirst();
            if (n != null) {
                n.setReadState(2);
            }
        });
        open(notification);
    }

    void open(Notification2 notification) {
        switch (notification.getKind()) {
            case 701:
                // Both review dialogs get the call id cut from the notification's id, and both
                // send their result through submitReview.
                RatePrivateCallDialogFragment rate = RatePrivateCallDialogFragment.newInstance(callIdOf(notification));
                rate.setSubmitListener(this::submitReview);
                rate.show(getSupportFragmentManager(), "rate");
                break;

            case 700:
                ReplyReviewDialogFragment reply = ReplyReviewDialogFragment.newInstance(callIdOf(notification));
                reply.setSubmitListener(this::submitReview);
                reply.show(getSupportFragmentManager(), "reply");
                break;

            case 902:
                LocationSettingsHelper.open(this);
                break;

            default:
                // Kinds without their own case open something only when they name a positive chat
                // id; a chat id of 0 does nothing.
                if (notification.getChatId() > 0) {
                    openUser(notification.getChatId());
                }
                break;
        }
    }

    /**
     * Review notifications are stored under the call's channel id, "cr-" and the call id.
     */
    private static String callIdOf(Notification2 notification) {
        // Drops as many leading characters as there are in getChannelId(""), so the id must start
        // with that prefix. An id shorter than the prefix makes substring throw.
        return notification.getUuid().substring(NotificationHelper.getChannelId("").length());
    }

    private void submitReview(DialogInterface dialog, Login review) {
        // The review is handed to the service and the dialog closes straight away, without waiting
        // for a result.
        WriteReviewIntentService.startReview(this, review);
        dialog.dismiss();
    }

    private void openUser(long userId) {
        // Looks for a chat with this peer whose status is 1 and opens the first match. Without
        // such a chat, the user's profile opens instead.
        Chat chat = realm.where(Chat.class).equalTo("peer.id", userId)
                .equalTo("status", 1).findFirst();
        if (chat != null) {
            ChatActivity.start(this, chat.getId());
        } else {
            UserProfileActivity.start(this, userId);
        }
    }
}
