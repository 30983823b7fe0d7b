package io.solrizo.video.chat.android.ui.login;

import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;

/** The captcha a new user answers before setting up a profile (skeleton: filled in later). */
public class CaptchaActivity extends BaseActivity {

    SessionManager dataManager;
}
