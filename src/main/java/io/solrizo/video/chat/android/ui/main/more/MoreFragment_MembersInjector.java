/*
 * Sets MoreFragment's userStore from a SessionManager provider, asking the provider again on every
 * injectMembers call.
 */
package io.solrizo.video.chat.android.ui.main.more;

import dagger.MembersInjector;

import io.solrizo.video.chat.android.data.SessionManager;

import javax.inject.Provider;

public final class MoreFragment_MembersInjector implements MembersInjector<MoreFragment> {
  private final Provider<SessionManager> userStoreProvider;

  public MoreFragment_MembersInjector(Provider<SessionManager> userStoreProvider) {
    // This check only runs when assertions are enabled.
    assert userStoreProvider != null;
    this.userStoreProvider = userStoreProvider;
  }

  @Override
  public void injectMembers(MoreFragment instance) {
    // A null fragment is rejected with an explicit NullPointerException before its field is
    // touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userStore = userStoreProvider.get();
  }

  public static MembersInjector<MoreFragment> create(Provider<SessionManager> userStoreProvider) {
    return new MoreFragment_MembersInjector(userStoreProvider);
  }
}
