/*
 * Runs LaunchApp's single test through JUnitCore, prints each failure's stack trace to standard
 * error, and ends the JVM with 0 on success or 1 otherwise, so the calling build step reports the
 * outcome.
 */
package io.solrizo.video.chat.android.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Host glue, not a test: starts the app under Robolectric (its host here) through JUnit, since
 * Robolectric's sandbox is set up by its runner. Run with {@code mvn -B -q test-compile exec:exec@app}
 * while the stand-in backend runs ({@code mvn -B -q compile exec:exec@backend}).
 */
public final class AppLauncher {

    private AppLauncher() {
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
