package io.solrizo.video.chat.android.ui.alert;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;
import io.solrizo.video.chat.android.util.Logger;

/**
 * Tells the user the app has moved (an UNIMPLEMENTED reply naming the new package) and opens the
 * store page of that package.
 */
public class MigrationActivity extends BaseActivity {

    public static void start(Context context, String packageName) {
        context.startActivity(new Intent(context, MigrationActivity.class)
                .putExtra("package", packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_activity);

        String packageName = getIntent().getStringExtra("package");
        ((TextView) findViewById(R.id.alert_message)).setText(R.string.migration_message);
        Button button = findViewById(R.id.alert_button);
        button.setText(R.string.btn_update);
        button.setOnClickListener(v -> openStore(packageName));
    }

    /**
     * Without a store app nothing opens and the screen stays.
     */
    private void openStore(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            finish();
        } catch (ActivityNotFoundException e) {
            Logger.debug("No store app for %s", packageName);
        }
    }
}
