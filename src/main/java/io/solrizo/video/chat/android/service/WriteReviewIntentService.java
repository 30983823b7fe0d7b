/*
 * Submits a call review through the writeReview gRPC call on a background IntentService and shows
 * progress and outcome in notification id 4. startReview serializes a Login request into the
 * intent. onHandleIntent parses it into the request field, which submitReview and updateReviewDate
 * read, so the field must be set before they run. After a successful call, and after not-found,
 * already-exists or permission-denied failures, the matching non-deleted Notification2 row gets a
 * fresh updatedAt. A successful call also brings the anonymity preference into line with
 * request.remember.
 */
package io.solrizo.video.chat.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Base64;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.RatingEvent;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Login;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc.AuthorizedServiceStub;
import io.solrizo.video.chat.android.data.model.realm.Notification2;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.ErrorMessages;
import io.solrizo.video.chat.android.util.NotificationHelper;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.grpc.Status;
import io.realm.Realm;
import rx.Observable;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;

public class WriteReviewIntentService extends IntentService {

    public static void startReview(Context context, Login request) {
        Intent intent1 = new Intent(context, WriteReviewIntentService.class);
        intent1.putExtra("request", Login.toByteArray(request));
        context.startService(intent1);
    }

    public WriteReviewIntentService() {
        super(WriteReviewIntentService.class.getSimpleName());
    }

    /**
     * Holds the request of the intent being handled. It is an instance field because the method
     * references passed to ChannelManager and RealmHelper receive only the stub or the Realm.
     */
    Login request;

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        byte[] r = intent.getByteArrayExtra("request");
        if (r == null) {
            return;
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        NotificationCompat.Builder notificationBuilder = NotificationHelper
                .buildNotification(this, "notifications", R.string.review)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText(getString(R.string.submitting_review))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setOngoing(true);

        Notification notification = notificationBuilder.build();
        notificationManager.notify(4, notification);

        try {
            request = Login.parseFrom(r);
            // A null reply becomes an exception, so it ends in the same error notification as a
            // failed RPC.
            EmptyRequest response = ChannelManager.callWithMessageStub(this::submitReview);
            if (response == null) {
                throw new NullPointerException("Report response is null");
            }

            RealmHelper.executeTransaction(this::updateReviewDate);

            // The anonymity choice is written only when it differs from the saved preference.
            if (request.remember != AppPreferences.isAnonymous(this)) {
                AppPreferences.setAnonymous(this, request.remember);
            }

            notificationManager.notify(4, notificationBuilder.setOngoing(false)
                    .setContentText(getString(R.string.review_submitted))
                    .build());

            Observable.timer(3L, TimeUnit.SECONDS)
                    .subscribe(l -> cancelNotification(notificationManager, l));

            // The rating value comes from request.platform, and the Anonymous attribute comes from
            // request.remember.
            Answers.getInstance().logRating(new RatingEvent()
                    .putContentType("Call Review")
                    .putRating(request.platform)
                    .putCustomAttribute("Anonymous", request.remember ? "True" : "False"));

        } catch (Exception e) {
            // A one-element array lets the error lambda report whether the review should still be
            // marked as handled; a plain local variable could not be assigned inside the lambda.
            boolean[] notFound = new boolean[]{false};

            String error = ErrorMessages.getMessage(this, e, result -> getErrorMessage(notFound, e, result));

            // request stays null until a parse has succeeded, and without it no row id can be
            // derived.
            if (notFound[0] && request != null) {

                String id = NotificationHelper.getChannelId(request.account);
                RealmHelper.executeTransaction(realm -> updateReviewDateById(id, realm));
            }

            notificationManager.notify(4,
                    notificationBuilder
                            .setOngoing(false)
                            .setAutoCancel(true)
                            .setTicker(error)
                            .setContentText(error)
                            .build());
        }
    }

    /**
     * Static counterpart of updateReviewDate for the failure path; it takes the id already derived
     * from request.account.
     */
    private static void updateReviewDateById(String id, Realm realm) {
        Notification2 note = realm.where(Notification2.class).isNull("deleted")
                .equalTo("id", id).findFirst();

        if (note != null) {
            note.setUpdatedAt(new Date());
        }
    }

    private EmptyRequest submitReview(AuthorizedServiceStub stub) {
        return stub.writeReview(request);
    }

    private static void cancelNotification(NotificationManagerCompat notificationManager, Long l) {
        notificationManager.cancel(4);
    }

    /**
     * NOT_FOUND, ALREADY_EXISTS and PERMISSION_DENIED set the flag, so the matching Notification2
     * row is updated even though the call failed. For OUT_OF_RANGE the status description is
     * Base64 text; it is decoded and inserted into the not-allowed message.
     */
    private String getErrorMessage(boolean[] notFound, Exception e, Status result) {

        switch (result.getCode()) {
            case NOT_FOUND:
                notFound[0] = true;
                return getString(R.string.review_not_found);

            case ALREADY_EXISTS:
                notFound[0] = true;
                return getString(R.string.review_already_exists);

            case PERMISSION_DENIED:
                notFound[0] = true;
                return getString(R.string.review_permission_denied);

            case OUT_OF_RANGE:
                String duration = new String(Base64.decode(result.getDescription(), Base64.DEFAULT));
                return getString(R.string.error_review_not_allowed, duration);

            default:
                Timber.d(e, "Failed to submit");
                return getString(R.string.review_submit_error);
        }
    }

    /**
     * Runs inside a Realm transaction. The row id is the channel id that NotificationHelper
     * derives from the reviewed account, and a missing or deleted row is skipped.
     */
    private void updateReviewDate(Realm realm) {
        String id = NotificationHelper.getChannelId(request.account);
        Notification2 note = realm.where(Notification2.class).isNull("deleted")
                .equalTo("id", id).findFirst();

        if (note != null) {
            note.setUpdatedAt(new Date());
        }
    }
}
