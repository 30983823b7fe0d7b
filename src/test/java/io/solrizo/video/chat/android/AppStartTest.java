/*
 * Runs against the application as the base class started it and checks what its start left in
 * place: the default Realm file name and schema version, a location provider, and the three
 * notification channels. It then seeds and signs in an account and loads defaults, showing that
 * requests made after sign-in go through the network stack with that session.
 */
package io.solrizo.video.chat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.solrizo.video.chat.android.network.request.LoadDefaultTask;
import io.solrizo.video.chat.android.testing.AppTest;

/** J1: what App.onCreate leaves behind for every screen. */
public class AppStartTest extends AppTest {

    @Test
    public void processStartSetsUpStoreGraphChannelsAndAuthorizedCalls() throws Exception {
        RealmConfiguration config = Realm.getDefaultConfiguration();
        assertEquals("videochat.realm", config.getRealmFileName());
        assertEquals(2L, config.getSchemaVersion());
        assertNotNull(App.get(app).locationProvider);

        List<String> channels = new ArrayList<>();
        for (NotificationChannel c : app.getSystemService(NotificationManager.class).getNotificationChannels()) {
            channels.add(c.getId());
        }
        // containsAll lets the app create further channels without failing the test; only these
        // three ids are required.
        assertTrue(channels.containsAll(Arrays.asList("notifications", "calls", "messages")));

        // The injected session's token rides on every call through the interceptor.
        Store.Account me = backend.seedAccount("Ann", 0, "us");
        // The distinctive 1234 is what the load must return as its version, tying the response to
        // this signed-in account.
        me.cash = 1234;
        signIn(me);
        // toBlocking().first() waits for the first emitted result, so an error from the call
        // throws and fails the test.
        assertEquals(1234, LoadDefaultTask.create().toBlocking().first().version);
    }
}
