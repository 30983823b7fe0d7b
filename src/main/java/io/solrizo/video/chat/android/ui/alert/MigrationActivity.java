package io.solrizo.video.chat.android.ui.alert;

import android.content.Context;
import android.content.Intent;

import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;

/** Sends the user to the app that replaced this one (skeleton: filled in later). */
public class MigrationActivity extends BaseActivity {

    public static void start(Context context, String packageName) {
        context.startActivity(new Intent(context, MigrationActivity.class)
                .putExtra("package", packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
