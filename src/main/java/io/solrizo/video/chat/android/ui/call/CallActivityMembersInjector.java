/*
 * Dagger members injector that fills CallActivity's dataStore field from the SessionManager
 * provider it is given.
 */
package io.solrizo.video.chat.android.ui.call;

import dagger.MembersInjector;

import io.solrizo.video.chat.android.data.SessionManager;

import javax.inject.Provider;

public final class CallActivityMembersInjector implements MembersInjector<CallActivity> {
  private final Provider<SessionManager> dataStoreProvider;

  /**
   * The assert runs only when Java assertions are enabled. Otherwise a null provider is accepted
   * here and fails on the first injection.
   */
  public CallActivityMembersInjector(Provider<SessionManager> dataStoreProvider) {  
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
  }

  public static MembersInjector<CallActivity> create(Provider<SessionManager> dataStoreProvider) {
    return new CallActivityMembersInjector(dataStoreProvider);
  }

  @Override
  public void injectMembers(CallActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on each injection, so whether activities share one
    // SessionManager depends on how the binding is scoped.
    instance.dataStore = dataStoreProvider.get();
  }
}
