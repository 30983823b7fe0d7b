/*
 * Stand-in for Firebase's FirebaseInstanceIdService (firebase-iid, not served here for this
 * support library era): started with action ACTION_TOKEN_REFRESH (FirebaseInstanceId does so when
 * it makes the token), it calls onTokenRefresh on the thread that starts the command.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_TOKEN_REFRESH.equals(intent.getAction())) {
            // Runs on the main thread, where onStartCommand runs; Firebase's service calls
            // onTokenRefresh on a background thread.
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
    }
}
