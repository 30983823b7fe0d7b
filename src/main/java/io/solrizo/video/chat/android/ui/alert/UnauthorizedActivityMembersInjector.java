package io.solrizo.video.chat.android.ui.alert;

import dagger.MembersInjector;

import io.solrizo.video.chat.android.data.SessionManager;

import javax.inject.Provider;

/**
 * Sets UnauthorizedActivity.session from the session provider.
 */
public final class UnauthorizedActivityMembersInjector implements MembersInjector<UnauthorizedActivity> {
  private final Provider<SessionManager> provider;

  public UnauthorizedActivityMembersInjector(Provider<SessionManager> provider) {
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<UnauthorizedActivity> create(Provider<SessionManager> provider) {
    return new UnauthorizedActivityMembersInjector(provider);
  }

  @Override
  public void injectMembers(UnauthorizedActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.session = provider.get();
  }
}
