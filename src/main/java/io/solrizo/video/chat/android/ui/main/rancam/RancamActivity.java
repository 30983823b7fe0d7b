/*
 * Hosts the full-screen random video chat pager and controls how the screen is left. onCreate
 * marks the app as in a call, configures the window, loads an optional interstitial ad aimed at
 * the session user, and wires a RancamViewPager whose page changes go to the adapter's current
 * fragment. Leaving takes two back presses within 1.5 seconds. The second press either shows a
 * loaded ad, whose close event finishes the activity, or finishes at once. onDestroy clears the
 * in-call flag that onCreate set.
 */
package io.solrizo.video.chat.android.ui.main.rancam;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;
import io.solrizo.video.chat.android.ui.widget.RancamViewPager;

import java.util.Date;

import javax.inject.Inject;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import timber.log.Timber;

public class RancamActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    RancamViewPager viewPager;
    RancamPagerAdapter pagerAdapter;

    @Inject
    SessionManager userProvider;

    /**
     * Time of the last back press that showed the press-again hint. It starts at 0, so the first
     * press only shows the hint.
     */
    private long lastBackPressedTime = 0;
    PageSwitchListener pageListener;

    InterstitialAd interstitialAd;
    AdRequest adRequest;
    /**
     * Compared with the priority drawn in showAdOrFinish to decide whether the ad may show.
     */
    int adShowCount = 0;
    /**
     * Set once the ad is shown, so a back press while the ad is up finishes immediately.
     */
    private boolean finishAfterAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The in-call flag is set before super.onCreate and cleared in onDestroy. onDestroy also
        // runs when onCreate finishes early for a missing user.
        App.get(this).setInCall(true);
        super.onCreate(savedInstanceState);
        App.get(this).getAppComponent().inject(this);

        // Full screen, wake and keep the screen on, show above the lock screen, and block
        // screenshots of the video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.rancam_activity);

        final User user = userProvider.getUser();
        // There is no session user, so the activity closes before any ad or pager is set up.
        if (user == null) {
            finish();
            return;
        }

        final String ad_unit_id = getString(R.string.interstitial_ad_unit_id);

        // The ad is only built when the ad unit string is non-empty. Otherwise interstitialAd
        // stays null and showAdOrFinish just finishes.
        if (!TextUtils.isEmpty(ad_unit_id)) {

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(ad_unit_id);

            // Targeting uses the user's gender, a birthday and, when known, the session location.
            // The birthday comes from getCity, parsed by LocalDate.parse, which expects ISO form
            // such as 1990-05-14.
            final AdRequest.Builder requestBuilder = new AdRequest.Builder()
                    .setGender(user.getGender())
                    .addTestDevice("00000000-0000-0000-0000-000000000000")
                    .setBirthday(new Date(LocalDate
                            .parse(user.getCity())
                            .atStartOfDay(ZoneId.systemDefault())
                            .toEpochSecond()));

            if (userProvider.getLocation() != null) {
                requestBuilder.setLocation(userProvider.getLocation());
            }

            adRequest = requestBuilder.build();

            interstitialAd.loadAd(adRequest);

            // Closing the interstitial ends the activity. This completes the exit that
            // showAdOrFinish started.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Timber.d("onAdClose");
                    finish();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    Timber.d("onAdLeftApplication");
                }
            });
        }

        viewPager = (RancamViewPager) findViewById(R.id.pager);
        pagerAdapter = new RancamPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The fragment current at creation becomes the fixed target for all later page-change
        // callbacks.
        pageListener = pagerAdapter.getCurrentFragment();

        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this request code is passed to the pager's current fragment. Other results stop at
        // the superclass.
        if (requestCode == 7777) {

            if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
                pagerAdapter.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        App.get(this).setInCall(false);
        super.onDestroy();
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 and every other page trigger different listener callbacks.
        if (position == 0) {
            pageListener.onFirstPageSelected();

        } else {
            pageListener.onOtherPageSelected();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onBackPressed() {

        // An ad is already showing from a confirmed exit, so one press is enough.
        if (finishAfterAd) {
            finish();
            return;
        }

        // A second press within 1500 ms confirms the exit and forces the lowest ad priority. A
        // slower press restarts the window and shows the hint again.
        if ((System.currentTimeMillis() - lastBackPressedTime) <= 1500L) {
            showAdOrFinish(true);

        } else {
            lastBackPressedTime = System.currentTimeMillis();
            Snackbar.make(viewPager, R.string.press_back_again, Snackbar.LENGTH_SHORT).show();
        }
    }

    void showAdOrFinish(final boolean force) {

        // A forced exit needs a priority of 1. Otherwise the current time mod 3 gives 1 to 3: at a
        // millisecond count ending in ...5, for example, 5 % 3 is 2, so the priority is 3.
        final int adShowPriority = force ? 1 : (int) ((System.currentTimeMillis() % 3) + 1);

        // The ad shows only if it was created, has finished loading and adShowCount reaches the
        // priority. In every other case the activity finishes straight away.
        if (interstitialAd != null && interstitialAd.isLoaded() && adShowCount >= adShowPriority) {
            interstitialAd.show();
            finishAfterAd = true;

        } else {
            finish();
        }
    }

    public long getSessionUserId() {
        return userProvider.getUserId();
    }

    public interface PageSwitchListener {

        void onFirstPageSelected();

        void onOtherPageSelected();
    }
}
