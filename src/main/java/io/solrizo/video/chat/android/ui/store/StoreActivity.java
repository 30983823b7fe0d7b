package io.solrizo.video.chat.android.ui.store;

import android.content.Context;
import android.content.Intent;

import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;

/** The store (skeleton: filled in by the store work). */
public class StoreActivity extends BaseActivity {

    SessionManager dataManager;

    public static void start(Context context) {
        context.startActivity(new Intent(context, StoreActivity.class));
    }
}
