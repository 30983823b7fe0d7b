package io.solrizo.video.chat.android.ui.main.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;

/** The notifications list (skeleton: filled in later). */
public class NotificationsActivity extends BaseActivity {

    public static Intent createIntent(Context context, String uuid) {
        return new Intent(context, NotificationsActivity.class).putExtra("n.id", uuid);
    }

    public static void start2(Activity activity) {
        activity.startActivity(new Intent(activity, NotificationsActivity.class));
    }
}
