/*
 * Checks that opening the splash screen after sign-in sends the Firebase push token to the server
 * for the signed-in user. The test waits until the backend's account has a push token, compares it
 * with FirebaseInstanceId's token, and checks the preference that marks the token as sent.
 */
package io.solrizo.video.chat.android.service.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.ui.SplashActivity;
import io.solrizo.video.chat.android.util.AppPreferences;

/** J6: the push token made at start-up is registered for the signed-in user (UpdateDevice). */
public class InstanceIdServiceTest extends AppTest {

    @Test
    public void newTokenIsSentToTheServer() throws Exception {
        Store.Account me = signIn(backend.seedAccount("Jo", 1, "us"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The wait ends as soon as the backend account's pushToken is no longer empty.
        awaitServices(() -> !me.pushToken.isEmpty());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), me.pushToken);
        assertTrue(AppPreferences.isTokenSentToServer(app));
    }
}
