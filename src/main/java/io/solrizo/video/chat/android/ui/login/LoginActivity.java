package io.solrizo.video.chat.android.ui.login;

import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;

/** Sign-in with e-mail or phone and password (skeleton: filled in by the login work). */
public class LoginActivity extends BaseActivity {

    SessionManager dataManager;

    void openCaptcha() {
    }

    void showPermissionRationale() {
    }

    void showPermissionSnackbar() {
    }
}
