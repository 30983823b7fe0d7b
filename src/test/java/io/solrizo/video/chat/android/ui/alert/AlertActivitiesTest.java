/*
 * Covers the two alert screens the splash can route to: UnauthorizedActivity when the backend
 * rejects the stored session token, and MigrationActivity when the backend reports the app has
 * moved. Each test launches the splash, takes the intent it starts and launches that screen itself
 * to press its button.
 */
package io.solrizo.video.chat.android.ui.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;
import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.ui.SplashActivity;

/** J33: a session the server no longer accepts, and an app that has moved. */
public class AlertActivitiesTest extends AppTest {

    @Test
    public void rejectedSessionSignsOutAndStartsOver() throws Exception {
        Store.Account account = backend.seedAccount("Erin", 2, "us");
        account.token = "revoked"; // a session the server does not know
        signIn(account);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = awaitStarted();
        assertEquals(UnauthorizedActivity.class.getName(), next.getComponent().getClassName());

        // By the time the unauthorized screen is up the data manager reports an anonymous user,
        // and its button restarts the splash from the beginning.
        UnauthorizedActivity unauthorized = launch(next);
        assertTrue(App.get(app).dataManager.isAnonymous());
        assertEquals(app.getString(R.string.message_unauthorized),
                ((TextView) unauthorized.findViewById(R.id.alert_message)).getText().toString());
        unauthorized.findViewById(R.id.alert_button).performClick();
        assertEquals(SplashActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @After
    public void stayPut() {
        // The moved-to package is a system property read by the backend, cleared so later tests
        // start with an app that has not moved.
        System.clearProperty("backend.movedTo");
    }

    @Test
    public void movedAppOpensItsStorePage() throws Exception {
        // The store URI the migration button opens is built from this package name rather than the
        // app's own.
        System.setProperty("backend.movedTo", "com.example.newapp");
        Robolectric.buildActivity(SplashActivity.class).setup();
        MigrationActivity migration = launch(awaitStarted());
        migration.findViewById(R.id.alert_button).performClick();
        assertEquals("market://details?id=com.example.newapp", awaitStarted().getDataString());
    }
}
