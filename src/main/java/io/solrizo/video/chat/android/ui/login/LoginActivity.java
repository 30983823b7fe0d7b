package io.solrizo.video.chat.android.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.data.model.realm.UnreadCount;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.network.request.DeviceInfoLoader;
import io.solrizo.video.chat.android.network.request.FetchByPairTask;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.ErrorMessages;
import io.solrizo.video.chat.android.util.LocationSettingsHelper;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.grpc.Status;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Sign-in with an e-mail address or phone number and a password (RPC Login). The session is
 * kept as after sign-up, then the main screen opens. A new account goes through the phone
 * permission and the captcha instead.
 */
public class LoginActivity extends BaseActivity {

    SessionManager dataManager;

    EditText accountInput;
    EditText passwordInput;
    View progress;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        App.get(this).getAppComponent().inject(this);

        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.login_sign_in);
        accountInput = findViewById(R.id.login_account);
        passwordInput = findViewById(R.id.login_password);
        progress = findViewById(R.id.progress);
        findViewById(R.id.login_button).setOnClickListener(v -> signIn());
        findViewById(R.id.sign_up).setOnClickListener(v -> LoginPermissions.requestPhonePermission(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LoginPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    void signIn() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (account.isEmpty()) {
            accountInput.setError(getString(R.string.login_account_hint));
            return;
        }
        if (password.isEmpty()) {
            passwordInput.setError(getString(R.string.login_password_hint));
            return;
        }
        progress.setVisibility(View.VISIBLE);
        subscription = DeviceInfoLoader.load(this)
                .flatMap(meta -> FetchByPairTask.create(meta, account, password))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSignedIn, this::onSignInError);
    }

    /**
     * Stored as SetupProfileActivity stores a new account: another user's local data is wiped,
     * the counters of the reply are kept, then the session.
     */
    private void onSignedIn(ChatMessages.Session response) {
        User user = new User(response.info);
        user.setScore(response.param);
        user.setPoints(response.viewport);
        if (AppPreferences.getLastLogin(this) != user.getUserId()) {
            RealmHelper.deleteAll();
        }
        RealmHelper.executeTransaction(realm -> {
            for (ChatMessages.Event event : response.events) {
                realm.copyToRealmOrUpdate(new UnreadCount(event));
            }
        });
        dataManager.saveSession(response.mid, user, response.viewports);
        LocationSettingsHelper.startMainScreen(this);
        finish();
    }

    private void onSignInError(Throwable error) {
        progress.setVisibility(View.GONE);
        String message = ErrorMessages.getMessage(this, error, this::getErrorMessage);
        if (message != null) {
            Snackbar.make(accountInput, message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * NOT_FOUND: no account with that e-mail or phone; PERMISSION_DENIED: the wrong password.
     */
    private String getErrorMessage(Status status) {
        switch (status.getCode()) {
            case NOT_FOUND:
                return getString(R.string.login_not_found);
            case PERMISSION_DENIED:
                return getString(R.string.login_wrong_password);
            default:
                return getString(R.string.error_unknown);
        }
    }

    void openCaptcha() {
        startActivity(new Intent(this, CaptchaActivity.class));
        finish();
    }

    /**
     * The phone permission was refused for good: it can only be turned on in the app's settings.
     */
    void showPermissionRationale() {
        if (isFinishing()) return;
        DialogBuilder.createWithIcon(this, R.drawable.ic_phone_android_white_36dp)
                .setMessage(getString(R.string.permission_phone_login) + " "
                        + getString(R.string.permission_phone_login_never_show))
                .setPositiveButton(R.string.btn_settings, (dialog, which) -> LocationSettingsHelper.openLocationSettings(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    void showPermissionSnackbar() {
        Snackbar.make(accountInput, R.string.permission_phone_login, Snackbar.LENGTH_LONG)
                .setAction(R.string.btn_allow, v -> LoginPermissions.requestPhonePermission(this))
                .show();
    }
}
