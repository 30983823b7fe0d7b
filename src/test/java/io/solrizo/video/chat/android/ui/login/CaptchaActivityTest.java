/*
 * Sign-up through the captcha screen, tested against the backend. One test goes from the splash
 * screen through the captcha and profile setup, with location refused, to the main screen. It then
 * checks the account the server created and the user the app stored. The other test checks that a
 * wrong answer brings a new challenge. Both wait until the activity fills challengeId and read the
 * right answer back from the backend.
 */
package io.solrizo.video.chat.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

import backend.Store;
import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.ui.SplashActivity;
import io.solrizo.video.chat.android.ui.main.MainActivity;

/** J4: a new user answers the captcha, sets up a profile without a photo and reaches the main screen. */
public class CaptchaActivityTest extends AppTest {

    @Test
    public void newUserSignsUpThroughCaptcha() throws Exception {
        // The permission is granted before the splash screen starts, so its check finds the
        // permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        CaptchaActivity captcha = launch(awaitStarted());
        await(() -> captcha.challengeId != null);
        // The correct answer for the shown challenge id is read from the backend.
        captcha.answerInput.setText(backend.captchaAnswer(captcha.challengeId));
        captcha.findViewById(R.id.captcha_submit).performClick();

        Intent next = awaitStarted();
        assertEquals("captcha", next.getStringExtra("type"));
        SetupProfileActivity setup = launch(next);
        setup.displayNameInput.setText("Carol");
        // onDateSet is called directly instead of going through a date picker.
        setup.onDateSet(LocalDate.of(1995, 5, 5));
        setup.genderRadio.check(R.id.radio_female);
        setup.findViewById(R.id.btn_done).performClick();
        // Location is declined for now: the profile goes without it.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // Both location permissions are reported as denied through the activity's own result
        // callback, with a rationale allowed.
        setup.onRequestPermissionsResult(12, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        Intent main;
        do { // the settings screen a location prompt may open comes first
            main = awaitStarted();
        } while (main.getComponent() == null);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Store.Account account = backend.accounts().get(0);
        assertEquals("Carol", account.info.phone);
        // The token from FirebaseInstanceId was stored on the new account on the server.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), account.pushToken);
        assertEquals(account.id, App.get(app).dataManager.getUserId());
        assertFalse(App.get(app).dataManager.isAnonymous());
    }

    @Test
    public void wrongAnswerDrawsANewChallenge() throws Exception {
        // The captcha screen is opened directly, without going through the splash screen.
        CaptchaActivity captcha = launch(new Intent(app, CaptchaActivity.class));
        await(() -> captcha.challengeId != null);
        String first = captcha.challengeId;
        // The test relies on "0" not being the answer to the challenge shown.
        captcha.answerInput.setText("0");
        captcha.findViewById(R.id.captcha_submit).performClick();
        // The wait ends only when a challenge id different from the first one has arrived.
        await(() -> captcha.challengeId != null && !captcha.challengeId.equals(first));
        assertEquals(app.getString(R.string.captcha_wrong), ShadowToast.getTextOfLatestToast());
        // The backend holds an answer for the new challenge, so it is a real new challenge.
        assertNotNull(backend.captchaAnswer(captcha.challengeId));
    }
}
