/*
 * Fills a CaptchaActivity's dataManager field with a SessionManager taken from the provider given
 * at construction. The static create factory builds the same injector. injectMembers must run on a
 * non-null activity before that field is read.
 */
package io.solrizo.video.chat.android.ui.login;

import dagger.MembersInjector;
import io.solrizo.video.chat.android.data.SessionManager;
import javax.inject.Provider;

public final class CaptchaActivityMembersInjector implements MembersInjector<CaptchaActivity> {
  private final Provider<SessionManager> dataManagerProvider;

  public CaptchaActivityMembersInjector(Provider<SessionManager> dataManagerProvider) {
    // The assert only fires when assertions are enabled, so a null provider may otherwise go
    // unnoticed until injectMembers calls get().
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<CaptchaActivity> create(
      Provider<SessionManager> dataManagerProvider) {
    return new CaptchaActivityMembersInjector(dataManagerProvider);
  }

  @Override
  public void injectMembers(CaptchaActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() on every injection, so the provider decides whether repeated injections share
    // one SessionManager.
    instance.dataManager = dataManagerProvider.get();
  }
}
