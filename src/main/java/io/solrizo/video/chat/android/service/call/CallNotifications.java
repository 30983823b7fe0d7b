/*
 * Builds the minimal notification shown for an incoming call, with the launcher icon and the
 * incoming-call title.
 */
package io.solrizo.video.chat.android.service.call;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import io.solrizo.video.chat.android.R;

public class CallNotifications {


    public static Notification createIncomingCallNotification(Context c) {
        // On Android 8 and later, the "calls" channel must already exist for this notification to
        // appear.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(c, "calls")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(c.getString(R.string.incoming_call));

        return builder.build();
    }
}
