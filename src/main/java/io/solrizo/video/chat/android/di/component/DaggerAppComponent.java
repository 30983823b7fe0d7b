/*
 * Implements AppComponent by wiring shared providers into one members injector per target type.
 * The constructor runs initialize once, which builds three memoizing providers for the
 * application, SessionManager and LocationService and hands the last two to the injectors. As a
 * result, every target injected by one component receives the same SessionManager and
 * LocationService instances. Nothing is created until a provider's get is first called, which
 * App's injection does during onCreate. Instances come from builder(), which requires the
 * AppHolder module and supplies a default ServiceModule.
 */
package io.solrizo.video.chat.android.di.component;

import android.app.Application;

import com.renrorix.location.LocationService;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.AppMembersInjector;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.di.module.AppHolder;
import io.solrizo.video.chat.android.di.module.ApplicationProvider;
import io.solrizo.video.chat.android.di.module.DataRepositoryFactory;
import io.solrizo.video.chat.android.di.module.LocationServiceFactory;
import io.solrizo.video.chat.android.di.module.ServiceModule;
import io.solrizo.video.chat.android.service.RancamPipeline;
import io.solrizo.video.chat.android.service.RancamPipelineInjector;
import io.solrizo.video.chat.android.service.call.CallService;
import io.solrizo.video.chat.android.service.call.CallServiceMembersInjector;
import io.solrizo.video.chat.android.service.message.MessageSender;
import io.solrizo.video.chat.android.service.message.MessageSenderMembersInjector;
import io.solrizo.video.chat.android.ui.SplashActivity;
import io.solrizo.video.chat.android.ui.SplashActivity_MembersInjector;
import io.solrizo.video.chat.android.ui.alert.UnauthorizedActivity;
import io.solrizo.video.chat.android.ui.alert.UnauthorizedActivityMembersInjector;
import io.solrizo.video.chat.android.ui.call.CallActivity;
import io.solrizo.video.chat.android.ui.call.CallActivityMembersInjector;
import io.solrizo.video.chat.android.ui.dialog.UserDialogFragment;
import io.solrizo.video.chat.android.ui.dialog.UserDialogFragment_MembersInjector;
import io.solrizo.video.chat.android.ui.login.CaptchaActivity;
import io.solrizo.video.chat.android.ui.login.CaptchaActivityMembersInjector;
import io.solrizo.video.chat.android.ui.login.LoginActivity;
import io.solrizo.video.chat.android.ui.login.LoginActivityMembersInjector;
import io.solrizo.video.chat.android.ui.login.SetupProfileActivity;
import io.solrizo.video.chat.android.ui.login.SetupProfileActivityMembersInjector;
import io.solrizo.video.chat.android.ui.main.MainActivity;
import io.solrizo.video.chat.android.ui.main.MainActivity_MembersInjector;
import io.solrizo.video.chat.android.ui.main.chat.ChatActivity;
import io.solrizo.video.chat.android.ui.main.chat.ChatActivityMembersInjector;
import io.solrizo.video.chat.android.ui.main.chat.ChatsFragment;
import io.solrizo.video.chat.android.ui.main.more.MoreFragment;
import io.solrizo.video.chat.android.ui.main.more.MoreFragment_MembersInjector;
import io.solrizo.video.chat.android.ui.main.more.settings.SettingsActivity;
import io.solrizo.video.chat.android.ui.main.more.settings.SettingsActivityMembersInjector;
import io.solrizo.video.chat.android.ui.main.profile.CallReviewsActivity;
import io.solrizo.video.chat.android.ui.main.profile.CallReviewsActivity_MembersInjector;
import io.solrizo.video.chat.android.ui.main.profile.EditProfileActivity;
import io.solrizo.video.chat.android.ui.main.profile.EditProfileActivity_MembersInjector;
import io.solrizo.video.chat.android.ui.main.rancam.RancamActivity;
import io.solrizo.video.chat.android.ui.main.rancam.RancamActivityMembersInjector;
import io.solrizo.video.chat.android.ui.main.users.UsersFragment;
import io.solrizo.video.chat.android.ui.main.users.UsersFragment_MembersInjector;
import io.solrizo.video.chat.android.ui.store.StoreActivity;
import io.solrizo.video.chat.android.ui.store.StoreActivity_MembersInjector;
import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Memoized application source passed to both module factories in initialize.
   */
  private Provider<Application> applicationProvider;

  /**
   * Wrapped in DoubleCheck, so the first get builds the SessionManager and every later get returns
   * that same object, across threads as well.
   */
  private Provider<SessionManager> dataManagerProvider;

  /**
   * Memoized the same way; only the App, SetupProfileActivity and EditProfileActivity injectors
   * receive it.
   */
  private Provider<LocationService> locationProvider;

  /**
   * Injector fields are assigned only in initialize and never reassigned afterwards.
   */
  private MembersInjector<App> appMembersInjector;

  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private MembersInjector<RancamPipeline> rancamPipelineMembersInjector;

  private MembersInjector<MessageSender> messageSenderMembersInjector;

  private MembersInjector<ChatActivity> chatActivityMembersInjector;

  private MembersInjector<SplashActivity> splashActivityMembersInjector;

  private MembersInjector<UsersFragment> usersFragmentMembersInjector;

  private MembersInjector<CaptchaActivity> captchaActivityMembersInjector;

  private MembersInjector<LoginActivity> loginActivityMembersInjector;

  private MembersInjector<SetupProfileActivity> setupProfileActivityMembersInjector;

  private MembersInjector<UserDialogFragment> userDialogFragmentMembersInjector;

  private MembersInjector<UnauthorizedActivity> unauthorizedActivityMembersInjector;

  private MembersInjector<MoreFragment> moreFragmentMembersInjector;

  private MembersInjector<RancamActivity> rancamActivityMembersInjector;

  private MembersInjector<SettingsActivity> settingsActivityMembersInjector;

  private MembersInjector<CallService> callServiceMembersInjector;

  private MembersInjector<EditProfileActivity> editProfileActivityMembersInjector;

  private MembersInjector<StoreActivity> storeActivityMembersInjector;

  private MembersInjector<CallReviewsActivity> callReviewsActivityMembersInjector;

  private MembersInjector<CallActivity> callActivityMembersInjector;

  /**
   * Private, so instances come only from Builder.build, which has already checked that appModule
   * is set.
   */
  private DaggerAppComponent(Builder builder) {
    // This check runs only with assertions enabled.
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns a fresh builder with no modules set; appModule must be called before build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Runs once from the constructor. The provider assignments must come before the injector
   * assignments, because each injector's create captures the provider fields as they are at that
   * moment, and a field still unset would be passed as null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Built first because both factories below take it as their application source; DoubleCheck
    // makes every get return one Application object.
    this.applicationProvider = DoubleCheck.provider(ApplicationProvider.create(builder.appModule));

    // Uses the builder's ServiceModule, which build fills with a default when absent, so
    // builder.utilModule is never null here.
    this.dataManagerProvider = DoubleCheck.provider(
            DataRepositoryFactory.create(builder.utilModule, applicationProvider));

    this.locationProvider = DoubleCheck.provider(
            LocationServiceFactory.create(builder.utilModule, applicationProvider));

    // Receives the memoized providers, so App's dataManager is the same SessionManager that every
    // other target below gets from this component.
    this.appMembersInjector = AppMembersInjector.create(dataManagerProvider, locationProvider);

    // Most remaining injectors take only the SessionManager provider.
    this.mainActivityMembersInjector = MainActivity_MembersInjector.create(dataManagerProvider);

    this.rancamPipelineMembersInjector =
            RancamPipelineInjector.create(dataManagerProvider);

    this.messageSenderMembersInjector =
            MessageSenderMembersInjector.create(dataManagerProvider);

    this.chatActivityMembersInjector = ChatActivityMembersInjector.create(dataManagerProvider);

    this.splashActivityMembersInjector =
            SplashActivity_MembersInjector.create(dataManagerProvider);

    this.usersFragmentMembersInjector = UsersFragment_MembersInjector.create(dataManagerProvider);

    this.captchaActivityMembersInjector =
            CaptchaActivityMembersInjector.create(dataManagerProvider);

    this.loginActivityMembersInjector = LoginActivityMembersInjector.create(dataManagerProvider);

    // Argument order follows each create method's parameter list: the location provider comes
    // first here, while EditProfileActivity below takes the SessionManager provider first.
    this.setupProfileActivityMembersInjector =
            SetupProfileActivityMembersInjector.create(locationProvider, dataManagerProvider);

    this.userDialogFragmentMembersInjector =
            UserDialogFragment_MembersInjector.create(dataManagerProvider);

    this.unauthorizedActivityMembersInjector =
            UnauthorizedActivityMembersInjector.create(dataManagerProvider);

    this.moreFragmentMembersInjector = MoreFragment_MembersInjector.create(dataManagerProvider);

    this.rancamActivityMembersInjector =
            RancamActivityMembersInjector.create(dataManagerProvider);

    this.settingsActivityMembersInjector =
            SettingsActivityMembersInjector.create(dataManagerProvider);

    this.callServiceMembersInjector =
            CallServiceMembersInjector.create(dataManagerProvider);

    this.editProfileActivityMembersInjector =
            EditProfileActivity_MembersInjector.create(dataManagerProvider, locationProvider);

    this.storeActivityMembersInjector =
            StoreActivity_MembersInjector.create(dataManagerProvider);

    this.callReviewsActivityMembersInjector =
            CallReviewsActivity_MembersInjector.create(dataManagerProvider);

    this.callActivityMembersInjector = CallActivityMembersInjector.create(dataManagerProvider);
  }

  @Override
  public void inject(App app) {
    // Called from App.initAppComponent directly after the component is built, so this is where the
    // SessionManager and LocationService are first created, since the injector calls get on both
    // providers.
    appMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    mainActivityMembersInjector.injectMembers(mainActivity);
  }

  @Override
  public void inject(RancamPipeline rancamPipeline) {
    rancamPipelineMembersInjector.injectMembers(rancamPipeline);
  }

  @Override
  public void inject(MessageSender messageSender) {
    messageSenderMembersInjector.injectMembers(messageSender);
  }

  @Override
  public void inject(ChatActivity chatActivity) {
    chatActivityMembersInjector.injectMembers(chatActivity);
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    splashActivityMembersInjector.injectMembers(splashActivity);
  }

  @Override
  public void inject(UsersFragment usersFragment) {
    usersFragmentMembersInjector.injectMembers(usersFragment);
  }

  @Override
  public void inject(CaptchaActivity captchaActivity) {
    captchaActivityMembersInjector.injectMembers(captchaActivity);
  }

  @Override
  public void inject(LoginActivity loginActivity) {
    loginActivityMembersInjector.injectMembers(loginActivity);
  }

  @Override
  public void inject(SetupProfileActivity setupProfileActivity) {
    setupProfileActivityMembersInjector.injectMembers(setupProfileActivity);
  }

  @Override
  public void inject(UserDialogFragment userDialogFragment) {
    userDialogFragmentMembersInjector.injectMembers(userDialogFragment);
  }

  @Override
  public void inject(ChatsFragment chatsFragment) {
    // Unlike the other targets, ChatsFragment has no stored injector, and the no-op injector
    // leaves every field of the fragment as it was.
    MembersInjectors.noOp().injectMembers(chatsFragment);
  }

  @Override
  public void inject(UnauthorizedActivity unauthorizedActivity) {
    unauthorizedActivityMembersInjector.injectMembers(unauthorizedActivity);
  }

  @Override
  public void inject(MoreFragment moreFragment) {
    moreFragmentMembersInjector.injectMembers(moreFragment);
  }

  @Override
  public void inject(RancamActivity rancamActivity) {
    rancamActivityMembersInjector.injectMembers(rancamActivity);
  }

  @Override
  public void inject(SettingsActivity settingsActivity) {
    settingsActivityMembersInjector.injectMembers(settingsActivity);
  }

  @Override
  public void inject(CallService callService) {
    callServiceMembersInjector.injectMembers(callService);
  }

  @Override
  public void inject(EditProfileActivity editProfileActivity) {
    editProfileActivityMembersInjector.injectMembers(editProfileActivity);
  }

  @Override
  public void inject(StoreActivity storeActivity) {
    storeActivityMembersInjector.injectMembers(storeActivity);
  }

  @Override
  public void inject(CallReviewsActivity callReviewsActivity) {
    callReviewsActivityMembersInjector.injectMembers(callReviewsActivity);
  }

  @Override
  public void inject(CallActivity callActivity) {
    callActivityMembersInjector.injectMembers(callActivity);
  }

  /**
   * Collects the modules for one component. Each build call makes a new DaggerAppComponent with
   * its own memoized providers, so objects are shared only within a single component.
   */
  public static final class Builder {
    private AppHolder appModule;

    /**
     * No setter exists for this module; build fills it with a new ServiceModule when it is still
     * null.
     */
    private ServiceModule utilModule;

    private Builder() {}

    public AppComponent build() {
      // Throws IllegalStateException naming AppHolder when appModule was never supplied.
      if (appModule == null) {
        throw new IllegalStateException(AppHolder.class.getCanonicalName() + " must be set");
      }
      if (utilModule == null) {
        this.utilModule = new ServiceModule();
      }
      // The constructor reads appModule and utilModule through initialize at this moment, so
      // changing this builder afterwards does not affect the returned component.
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppHolder appModule) {
      // Preconditions.checkNotNull throws at once on null, so a missing holder fails here rather
      // than later at build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
