/*
 * Drives SplashActivity under Robolectric against the in-process backend and checks where start-up
 * leads. A known signed-in account reaches the main screen, a changed device or no sign-in leads
 * to the captcha screen, and an update dialog appears when the backend advertises a newer version.
 * Each test seeds state first (account, device id, permissions or system properties), then builds
 * the activity, then waits for the next started intent or the latest dialog. The version gates are
 * read from system properties, so the @After hook clears them to keep one test's gate from
 * reaching the next.
 */
package io.solrizo.video.chat.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.ui.login.CaptchaActivity;
import io.solrizo.video.chat.android.ui.main.MainActivity;
import io.solrizo.video.chat.android.util.AppPreferences;

/** J2 start-up config and version gate, J3 a returning user signs in and reaches the main screen. */
public class SplashActivityTest extends AppTest {

    @After
    public void clearVersions() {
        System.clearProperty("backend.minVersion");
        System.clearProperty("backend.latestVersion");
    }

    /**
     * Polls until any dialog has been shown, then casts the latest one; a dialog of another type
     * fails with a ClassCastException rather than a timeout.
     */
    private AlertDialog awaitDialog() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the body text through the framework message view id, where AlertDialog places the text
     * passed to setMessage.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void returningUserSignsInToMain() throws Exception {
        Store.Account account = signIn(backend.seedAccount("Alice", 1, "us"));
        account.hearts = 35; // earned on another device since
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The local heart count must equal the server account's, so the splash refreshes it rather
        // than keeping the value stored at sign-in.
        assertEquals(account.hearts, AppPreferences.getPoint(app));
        // A positive timestamp and the current Firebase token on the backend account show the
        // splash also wrote both back to the server.
        assertTrue(account.info.timestamp > 0);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), account.pushToken);
    }

    @Test
    public void unknownDeviceRegistersAgain() throws Exception {
        // The backend account is bound to another device id than the one the telephony shadow
        // reports, and READ_PHONE_STATE is granted so the app can read it; the mismatch sends the
        // user back to the captcha with a toast.
        signIn(backend.seedAccount("Alice", 1, "us")).device = "another-phone";
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("this-phone");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(CaptchaActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(app.getString(R.string.error_device_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderThanMinimumMustUpdate() throws Exception {
        // The test expects the running build to fall below this minimum, so the dialog must be
        // non-cancelable, and its positive button opens the app's own store page and finishes the
        // splash.
        System.setProperty("backend.minVersion", "226001");
        signIn(backend.seedAccount("Alice", 1, "us"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = awaitDialog();
        assertEquals(app.getString(R.string.update_required), message(dialog));
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = awaitStarted();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void optionalUpdateIgnoredOnce() throws Exception {
        // Only the latest version is raised, so the update is optional: the negative button
        // continues to the captcha (nobody is signed in here) and records the version as ignored.
        System.setProperty("backend.latestVersion", "226001");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = awaitDialog();
        assertEquals(app.getString(R.string.new_update_available), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(CaptchaActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(AppPreferences.isVersionIgnored(app));

        // Clears the shadow's dialog record so the null check below sees only dialogs from the
        // second launch, which the stored ignore flag must keep silent.
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(CaptchaActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
