package io.solrizo.video.chat.android.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.testing.Sessions;

public class ReportIntentServiceTest extends AppTest {

    /** Reports as the user card's report sheet does, runs the service, and returns what notification 3 says. */
    private String report(long userId, int reason) {
        ReportIntentService.reportUser(app, userId, reason);
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(ReportIntentService.class.getName()));
        Robolectric.buildIntentService(ReportIntentService.class, started).create().get().onHandleIntent(started);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
        return shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void reportUserReachesServerAndTellsEachRefusal() throws Exception {
        Store.Account me = Sessions.signIn(backend, app, "Me", 1, "KR");
        Store.Account ann = backend.seedAccount("Ann", 2, "FR");
        Store.Account sue = backend.seedAccount("Sue", 2, "FR");
        backend.suspendRancam(sue.id, System.currentTimeMillis() + 3_600_000);

        assertEquals(app.getString(R.string.user_reported), report(ann.id, 1));
        Store.Report sent = backend.reports().get(0);
        assertEquals(me.id + " user " + ann.id + " 1", sent.reporter + " " + sent.kind + " " + sent.target + " " + sent.reason);

        assertEquals(app.getString(R.string.report_error_duplicated), report(ann.id, 2));
        assertEquals(app.getString(R.string.report_user_not_found), report(ann.id + 1000, 0));
        assertEquals(app.getString(R.string.report_user_already_suspended), report(sue.id, 0));
        assertEquals(1, backend.reports().size());
    }
}
