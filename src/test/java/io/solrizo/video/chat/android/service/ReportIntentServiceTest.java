/*
 * Tests that a user report goes through ReportIntentService to the fake backend, and that each
 * refusal from the server appears as its own string in notification 3. The first report against
 * Ann is stored. A second report on Ann, one on an unknown id and one on a suspended user each
 * give a different message, and the backend still holds a single report.
 */
package io.solrizo.video.chat.android.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import backend.Store;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.testing.AppTest;

public class ReportIntentServiceTest extends AppTest {

    /** Reports as the user card's report sheet does, runs the service, and returns what notification 3 says. */
    private String report(long userId, int reason) throws Exception {
        // runServices runs the work started by reportUser, so notification 3 holds this report's
        // result when it is read.
        ReportIntentService.reportUser(app, userId, reason);
        runServices();
        return notificationText(3);
    }

    @Test
    public void reportUserReachesServerAndTellsEachRefusal() throws Exception {
        Store.Account me = signIn(backend.seedAccount("Me", 1, "KR"));
        Store.Account ann = backend.seedAccount("Ann", 2, "FR");
        Store.Account sue = backend.seedAccount("Sue", 2, "FR");
        // Sue's suspension ends one hour (3,600,000 ms) from now, so it is still in force when she
        // is reported.
        backend.suspendRancam(sue.id, System.currentTimeMillis() + 3_600_000);

        assertEquals(app.getString(R.string.user_reported), report(ann.id, 1));
        Store.Report sent = backend.reports().get(0);
        // The whole stored report is compared as one joined string: reporter, kind "user", target,
        // then reason 1.
        assertEquals(me.id + " user " + ann.id + " 1", sent.reporter + " " + sent.kind + " " + sent.target + " " + sent.reason);

        assertEquals(app.getString(R.string.report_error_duplicated), report(ann.id, 2));
        // Adding 1000 to Ann's id gives an id that none of the seeded accounts uses.
        assertEquals(app.getString(R.string.report_user_not_found), report(ann.id + 1000, 0));
        assertEquals(app.getString(R.string.report_user_already_suspended), report(sue.id, 0));
        // Only the first report is stored; the three refused ones add nothing.
        assertEquals(1, backend.reports().size());
    }
}
