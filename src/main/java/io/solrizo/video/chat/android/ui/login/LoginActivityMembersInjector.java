/*
 * Fills a LoginActivity's dataManager field from the stored SessionManager provider. create and
 * the constructor build identical injectors, and injectMembers rejects a null activity before
 * assigning.
 */
package io.solrizo.video.chat.android.ui.login;

import dagger.MembersInjector;
import io.solrizo.video.chat.android.data.SessionManager;
import javax.inject.Provider;

public final class LoginActivityMembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<SessionManager> dataManagerProvider;

  public LoginActivityMembersInjector(Provider<SessionManager> dataManagerProvider) {
    // Checked only when assertions are enabled; otherwise a null provider surfaces later as a
    // failure inside injectMembers.
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<SessionManager> dataManagerProvider) {
    return new LoginActivityMembersInjector(dataManagerProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again rather than caching the first SessionManager it returned.
    instance.dataManager = dataManagerProvider.get();
  }
}
