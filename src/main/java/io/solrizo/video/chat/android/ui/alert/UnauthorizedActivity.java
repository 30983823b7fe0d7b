package io.solrizo.video.chat.android.ui.alert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.service.RancamPipeline;
import io.solrizo.video.chat.android.ui.SplashActivity;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;

/**
 * Shown when the server no longer accepts the session (any UNAUTHENTICATED reply): the session is
 * signed out here, and the user starts over from the splash screen.
 */
public class UnauthorizedActivity extends BaseActivity {

    SessionManager session;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UnauthorizedActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_activity);
        App.get(this).getAppComponent().inject(this);

        session.logout();
        // The inbox stream stops with the session.
        startService(new Intent(this, RancamPipeline.class).setAction("ACTIVITY_UNAUTHENTICATED"));

        ((TextView) findViewById(R.id.alert_message)).setText(R.string.message_unauthorized);
        Button button = findViewById(R.id.alert_button);
        button.setText(R.string.btn_continue);
        button.setOnClickListener(v -> startOver());
    }

    private void startOver() {
        startActivity(new Intent(this, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
