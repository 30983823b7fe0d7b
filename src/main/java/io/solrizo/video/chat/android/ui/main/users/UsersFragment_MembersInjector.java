/*
 * injectMembers is called on a fragment instance and takes one SessionManager from the provider on
 * every call. Whether fragments share a session therefore depends on how that provider is bound.
 */
package io.solrizo.video.chat.android.ui.main.users;

import dagger.MembersInjector;

import io.solrizo.video.chat.android.data.SessionManager;

import javax.inject.Provider;

/**
 * Sets UsersFragment.session from the session provider.
 */
public final class UsersFragment_MembersInjector implements MembersInjector<UsersFragment> {
  private final Provider<SessionManager> provider;

  public UsersFragment_MembersInjector(Provider<SessionManager> provider) {
    // The assert only runs when assertions are enabled; otherwise a null provider is accepted
    // here.
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<UsersFragment> create(Provider<SessionManager> provider) {
    return new UsersFragment_MembersInjector(provider);
  }

  @Override
  public void injectMembers(UsersFragment instance) {
    // A null fragment fails at once with a clear message instead of at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.session = provider.get();
  }
}
