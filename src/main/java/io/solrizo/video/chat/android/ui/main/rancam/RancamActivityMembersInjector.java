/*
 * Injects a SessionManager into the activity's userProvider field, using a provider handed in at
 * construction. create is the static entry point, and injectMembers runs once the activity
 * instance exists.
 */
package io.solrizo.video.chat.android.ui.main.rancam;

import dagger.MembersInjector;

import io.solrizo.video.chat.android.data.SessionManager;

import javax.inject.Provider;

public final class RancamActivityMembersInjector implements MembersInjector<RancamActivity> {
  private final Provider<SessionManager> repositoryProvider;

  public RancamActivityMembersInjector(
       Provider<SessionManager> repositoryProvider) {  
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<RancamActivity> create(
       Provider<SessionManager> repositoryProvider) {  
      return new RancamActivityMembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(RancamActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider afresh, so whether activities share one SessionManager
    // depends on how that provider was built.
    instance.userProvider = repositoryProvider.get();
  }
}
