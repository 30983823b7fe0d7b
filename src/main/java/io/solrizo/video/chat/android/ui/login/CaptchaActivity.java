package io.solrizo.video.chat.android.ui.login;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Blob;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;
import io.solrizo.video.chat.android.util.ErrorMessages;
import io.solrizo.video.chat.android.util.ToastHelper;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.grpc.Status;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The captcha a new user answers before setting up a profile. The server draws a challenge
 * (GetCaptcha with an empty label) and checks the answer ("id:digits"); a right answer gives the
 * sign-up token and its auth type, which SetupProfileActivity takes as the extras auth and type.
 */
public class CaptchaActivity extends BaseActivity {

    SessionManager dataManager;

    ImageView captchaImage;
    EditText answerInput;
    ProgressBar progress;
    /**
     * The challenge on screen; each is answered once, so a failed answer loads a new one.
     */
    String challengeId;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.captcha_activity);
        App.get(this).getAppComponent().inject(this);

        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.title_captcha);
        captchaImage = findViewById(R.id.captcha_image);
        answerInput = findViewById(R.id.captcha_input);
        progress = findViewById(R.id.progress);
        findViewById(R.id.captcha_reload).setOnClickListener(v -> loadCaptcha());
        findViewById(R.id.captcha_submit).setOnClickListener(v -> submitAnswer());
        // Users who already have an account sign in with it instead.
        findViewById(R.id.sign_in).setOnClickListener(v -> openLogin());

        loadCaptcha();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    void loadCaptcha() {
        challengeId = null;
        answerInput.setText("");
        progress.setVisibility(View.VISIBLE);
        subscription = request("").subscribe(this::showCaptcha, this::showError);
    }

    void submitAnswer() {
        String answer = answerInput.getText().toString().trim();
        if (challengeId == null || answer.isEmpty()) {
            answerInput.setError(getString(R.string.captcha_hint));
            return;
        }
        progress.setVisibility(View.VISIBLE);
        subscription = request(challengeId + ":" + answer).subscribe(this::onAnswered, this::onAnswerError);
    }

    private static Observable<Blob> request(String label) {
        LabelMessage message = new LabelMessage();
        message.label = label;
        return Observable.fromCallable(() -> ChannelManager.callWithAccountStub(stub -> stub.getCaptcha(message)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void showCaptcha(Blob captcha) {
        progress.setVisibility(View.GONE);
        challengeId = captcha.id;
        captchaImage.setImageBitmap(BitmapFactory.decodeByteArray(captcha.content, 0, captcha.content.length));
    }

    /**
     * The reply's id is the sign-up token and its referrer the auth type.
     */
    private void onAnswered(Blob reply) {
        startActivity(new Intent(this, SetupProfileActivity.class)
                .putExtra("auth", reply.id)
                .putExtra("type", reply.referrer));
        finish();
    }

    private void showError(Throwable error) {
        progress.setVisibility(View.GONE);
        String message = ErrorMessages.getMessage(this, error, this::getErrorMessage);
        if (message != null) {
            ToastHelper.show(this, message);
        }
    }

    /**
     * A challenge is answered once, so after a wrong answer (INVALID_ARGUMENT) or an expired
     * challenge a new one is drawn.
     */
    private void onAnswerError(Throwable error) {
        if (Status.fromThrowable(error).getCode() == Status.Code.INVALID_ARGUMENT) {
            progress.setVisibility(View.GONE);
            ToastHelper.show(this, R.string.captcha_wrong);
        } else {
            showError(error);
        }
        loadCaptcha();
    }

    private String getErrorMessage(Status status) {
        return getString(status.getCode() == Status.Code.NOT_FOUND ? R.string.captcha_expired : R.string.error_unknown);
    }

    void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
