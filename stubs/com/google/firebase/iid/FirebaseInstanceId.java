/*
 * Stand-in for Firebase's FirebaseInstanceId (firebase-iid, not served here for this support
 * library era). There is no FCM registration: the token is made on this device, once per install,
 * and kept in the app's SharedPreferences. When it is first made, the app's instance-id service
 * is started (ACTION_TOKEN_REFRESH) so it can register the token, as on a real token refresh.
 */
package com.google.firebase.iid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String TAG = "FirebaseInstanceId";
    private static final String PREFS = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";

    @SuppressLint("StaticFieldLeak")
    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The instance for the running application (a new one when the application is another). */
    public static synchronized FirebaseInstanceId getInstance() {
        Context application = currentApplication();
        if (instance == null || instance.context != application.getApplicationContext()) {
            instance = new FirebaseInstanceId(application);
        }
        return instance;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No application to hold the instance id", e);
        }
    }

    /** The token of this install, made on first use. */
    public String getToken() {
        String token;
        synchronized (this) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            token = prefs.getString(KEY_TOKEN, null);
            if (token != null) return token;
            // Unlike FirebaseInstanceId, whose getToken may return null until registration ends, a
            // token comes back at once and is never null; it is a random UUID, not an FCM token.
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        try {
            context.startService(new Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH)
                    .setPackage(context.getPackageName()));
        } catch (RuntimeException e) {
            Log.w(TAG, "No instance-id service to tell of the new token", e);
        }
        return token;
    }
}
