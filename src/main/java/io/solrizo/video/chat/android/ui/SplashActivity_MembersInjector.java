/*
 * Supplies SplashActivity's userRepository field from a SessionManager provider. injectMembers and
 * injectFields both assign the provider's value and throw NullPointerException for a null
 * activity. create is a static factory that does the same as the constructor.
 */
package io.solrizo.video.chat.android.ui;

import io.solrizo.video.chat.android.data.SessionManager;

public final class SplashActivity_MembersInjector
    implements dagger.MembersInjector<SplashActivity> {
  private final javax.inject.Provider<SessionManager> userProvider;

  public SplashActivity_MembersInjector(javax.inject.Provider<SessionManager> userProvider) {
    assert userProvider != null;
    this.userProvider = userProvider;
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    injectFields((SplashActivity) instance);
  }

  public static dagger.MembersInjector<SplashActivity> create(
      javax.inject.Provider<SessionManager> userProvider) {
    return new SplashActivity_MembersInjector(userProvider);
  }

  public void injectFields(SplashActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userRepository = userProvider.get();
  }
}
