package io.solrizo.video.chat.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.ui.login.CaptchaActivity;

public class SplashSmokeTest extends AppTest {

    @Test
    public void newUserGoesToCaptcha() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = awaitStarted();
        assertEquals(CaptchaActivity.class.getName(), next.getComponent().getClassName());
    }
}
