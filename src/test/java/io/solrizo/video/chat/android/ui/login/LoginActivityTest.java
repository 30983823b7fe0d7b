/*
 * Sign-in tests. account() restarts the backend with login settings so that it starts with one
 * account. openLogin reaches the login screen through the captcha screen's sign-in link, and
 * signIn fills both fields and taps the button. The first test checks that the main screen opens
 * and that the app stored the account's id, token and hearts and sent the push token. The second
 * checks the error texts and that the app stays anonymous.
 */
package io.solrizo.video.chat.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;

import backend.Backend;
import backend.Store;
import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.ui.main.MainActivity;
import io.solrizo.video.chat.android.util.AppPreferences;

/** J5: sign-in with e-mail or phone and password, reached from the captcha screen's sign-in link. */
public class LoginActivityTest extends AppTest {

    /** The account the stand-in makes at start from its settings backend.login and backend.password. */
    private Store.Account account() throws Exception {
        // The properties only need to be set while Backend.start runs. The finally block clears
        // them, so later backends start without this account even if start fails.
        System.setProperty("backend.login", "dave@example.com");
        System.setProperty("backend.password", "secret");
        try {
            backend.stop();
            // The backend field is replaced, so later calls in the test, such as
            // backend.accounts(), use the restarted instance.
            backend = Backend.start(0, 0).pointApp();
        } finally {
            System.clearProperty("backend.login");
            System.clearProperty("backend.password");
        }
        // Index 0 is the single account that was made at start.
        return backend.accounts().get(0);
    }

    private LoginActivity openLogin() throws Exception {
        CaptchaActivity captcha = launch(new Intent(app, CaptchaActivity.class));
        captcha.findViewById(R.id.sign_in).performClick();
        return launch(awaitStarted());
    }

    private static void signIn(LoginActivity login, String account, String password) {
        login.accountInput.setText(account);
        login.passwordInput.setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void signsInAndOpensMain() throws Exception {
        Store.Account account = account();
        LoginActivity login = openLogin();
        signIn(login, "dave@example.com", "secret");
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(account.id, App.get(app).dataManager.getUserId());
        assertEquals(account.token, App.get(app).dataManager.getAuthToken());
        // The server's hearts count becomes the app's stored point count.
        assertEquals(account.hearts, AppPreferences.getPoint(app));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), account.pushToken);
        // The login screen finishes itself once sign-in succeeds.
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordAndUnknownAccountAreTold() throws Exception {
        account();
        LoginActivity login = openLogin();
        signIn(login, "dave@example.com", "guess");
        String wrong = app.getString(R.string.login_wrong_password);
        // shows() searches the whole decor view, so the error is found wherever the screen
        // displays it.
        await(() -> shows(login.getWindow().getDecorView(), wrong));
        signIn(login, "nobody@example.com", "secret");
        String unknown = app.getString(R.string.login_not_found);
        await(() -> shows(login.getWindow().getDecorView(), unknown));
        // Neither failed attempt signed the app in.
        assertTrue(App.get(app).dataManager.isAnonymous());
    }
}
