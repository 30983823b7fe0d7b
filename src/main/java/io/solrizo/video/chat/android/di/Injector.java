/*
 * Declares one inject overload per class that receives dependencies from the app component, and
 * DaggerAppComponent implements each one by forwarding to a per-type members injector. Java picks
 * the overload from the argument's static type, so callers must pass a reference typed as one of
 * these classes. A subclass passed through its own type matches its parent's overload, and only
 * the parent's fields are filled. Adding a target needs a new method here plus a matching override
 * and injector in DaggerAppComponent.
 */
package io.solrizo.video.chat.android.di;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.service.RancamPipeline;
import io.solrizo.video.chat.android.service.call.CallService;
import io.solrizo.video.chat.android.service.message.MessageSender;
import io.solrizo.video.chat.android.ui.SplashActivity;
import io.solrizo.video.chat.android.ui.alert.UnauthorizedActivity;
import io.solrizo.video.chat.android.ui.call.CallActivity;
import io.solrizo.video.chat.android.ui.dialog.UserDialogFragment;
import io.solrizo.video.chat.android.ui.login.CaptchaActivity;
import io.solrizo.video.chat.android.ui.login.LoginActivity;
import io.solrizo.video.chat.android.ui.login.SetupProfileActivity;
import io.solrizo.video.chat.android.ui.main.MainActivity;
import io.solrizo.video.chat.android.ui.main.chat.ChatActivity;
import io.solrizo.video.chat.android.ui.main.chat.ChatsFragment;
import io.solrizo.video.chat.android.ui.main.more.MoreFragment;
import io.solrizo.video.chat.android.ui.main.more.settings.SettingsActivity;
import io.solrizo.video.chat.android.ui.main.profile.CallReviewsActivity;
import io.solrizo.video.chat.android.ui.main.profile.EditProfileActivity;
import io.solrizo.video.chat.android.ui.main.rancam.RancamActivity;
import io.solrizo.video.chat.android.ui.main.users.UsersFragment;
import io.solrizo.video.chat.android.ui.store.StoreActivity;

public interface Injector {
    /**
     * App calls this from its own onCreate right after building the component.
     */
    void inject(App app);

    void inject(SplashActivity splashActivity);

    void inject(LoginActivity loginActivity);

    void inject(CaptchaActivity captchaActivity);

    void inject(UsersFragment usersFragment);

    void inject(UserDialogFragment userDialogFragment);

    void inject(ChatActivity chatActivity);

    void inject(MainActivity mainActivity);

    void inject(CallService callService);

    void inject(SetupProfileActivity setupProfileActivity);

    void inject(RancamPipeline rancamPipeline);

    /**
     * DaggerAppComponent implements this with a no-op injector, so a ChatsFragment receives
     * nothing from this call.
     */
    void inject(ChatsFragment chatsFragment);

    void inject(UnauthorizedActivity unauthorizedActivity);

    void inject(MoreFragment moreFragment);

    void inject(RancamActivity rancamActivity);

    void inject(SettingsActivity settingsActivity);

    void inject(EditProfileActivity editProfileActivity);

    void inject(StoreActivity storeActivity);

    void inject(CallReviewsActivity callReviewsActivity);

    void inject(CallActivity callActivity);

    void inject(MessageSender messageSender);
}
