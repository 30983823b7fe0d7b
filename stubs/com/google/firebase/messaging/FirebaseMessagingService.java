/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging, not served
 * here). There is no FCM connection: a message is handed in by starting the service with action
 * ACTION_MESSAGING_EVENT and the RemoteMessage in EXTRA_REMOTE_MESSAGE (see intentFor); it is
 * delivered to onMessageReceived on the thread that starts the command.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String EXTRA_REMOTE_MESSAGE = "com.google.firebase.messaging.REMOTE_MESSAGE";

    /** An intent that delivers message to the app's messaging service when started. */
    public static Intent intentFor(Context context, RemoteMessage message) {
        return new Intent(ACTION_MESSAGING_EVENT)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_REMOTE_MESSAGE, message);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            RemoteMessage message = intent.getParcelableExtra(EXTRA_REMOTE_MESSAGE);
            if (message != null) {
                // Called on the main thread, since onStartCommand runs there; Firebase's own
                // service calls onMessageReceived on a background thread, so blocking work here
                // stalls the UI.
                onMessageReceived(message);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }
}
