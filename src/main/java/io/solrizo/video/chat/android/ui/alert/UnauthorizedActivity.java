package io.solrizo.video.chat.android.ui.alert;

import android.content.Context;
import android.content.Intent;

import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;

/** Shown when the server no longer accepts the session (skeleton: filled in later). */
public class UnauthorizedActivity extends BaseActivity {

    SessionManager session;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UnauthorizedActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
