package io.solrizo.video.chat.android.ui.dialog2;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.Constants;
import io.solrizo.video.chat.android.service.RancamPipeline;

/**
 * Base of the app's screens. Keeps the inbox stream running while any screen is started and tells
 * the App which screen is in front.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Makes the toolbar the action bar. Every screen but the main one shows the up arrow, which
     * closes the screen (onOptionsItemSelected); the title is set by the screen afterwards.
     */
    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(getClass() != Constants.mainActivityClass);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        RancamPipeline.notifyActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.get(this).setCurrentActivity(this);
    }

    /**
     * The next screen's onResume runs after this, so clearing here never hides the new one.
     */
    @Override
    protected void onPause() {
        App.get(this).setCurrentActivity(null);
        super.onPause();
    }

    @Override
    protected void onStop() {
        RancamPipeline.notifyActivityStopped(this);
        super.onStop();
    }
}
