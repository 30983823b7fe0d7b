/*
 * Supplies the Firebase instance-id token as a one-item Observable. On subscription it emits a
 * token that is already available. Otherwise it registers a local receiver for
 * "registrationComplete", reads the token again when that broadcast arrives, and emits it then.
 * The receiver is tied to the subscription, so unsubscribing removes it.
 */
package io.solrizo.video.chat.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * Emits the push token of this install. When there is none yet, it waits for InstanceIdService's
 * "registrationComplete" broadcast, which follows a token refresh.
 */
public class FcmTokenSource implements Observable.OnSubscribe<String> {

    private final Context context;

    public static Observable<String> create(Context context) {
        // The application context is kept so that a receiver registration that stays open does not
        // hold on to an Activity.
        return Observable.create(new FcmTokenSource(context.getApplicationContext()));
    }

    public FcmTokenSource(Context context) {
        this.context = context;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            subscriber.onNext(token);
            subscriber.onCompleted();
            return;
        }
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String refreshed = FirebaseInstanceId.getInstance().getToken();
                // A broadcast that still finds no token is ignored and the receiver keeps waiting,
                // so the stream can stay open with no item.
                if (refreshed != null) {
                    subscriber.onNext(refreshed);
                    subscriber.onCompleted();
                }
            }
        };
        manager.registerReceiver(receiver, new IntentFilter("registrationComplete"));
        // This runs on unsubscription, including the one that follows onCompleted when subscribing
        // through Observable.subscribe, so the receiver does not outlive the delivery.
        subscriber.add(Subscriptions.create(() -> manager.unregisterReceiver(receiver)));
    }
}
