/*
 * Dagger injector that fills StoreActivity's dataManager field with an instance taken from the
 * SessionManager provider passed at creation.
 */
package io.solrizo.video.chat.android.ui.store;

import dagger.MembersInjector;
import javax.inject.Provider;

import io.solrizo.video.chat.android.data.SessionManager;

public final class StoreActivity_MembersInjector implements MembersInjector<StoreActivity> {
  private final Provider<SessionManager> dataProvider;

  public StoreActivity_MembersInjector(Provider<SessionManager> dataProvider) {
    assert dataProvider != null;
    this.dataProvider = dataProvider;
  }

  public static MembersInjector<StoreActivity> create(
      Provider<SessionManager> dataProvider) {
    return new StoreActivity_MembersInjector(dataProvider);
  }

  @Override
  public void injectMembers(StoreActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(StoreActivity instance) {
    // A null activity is rejected before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh provider.get() runs on each injection, so the provider's own scoping decides whether
    // activities share one SessionManager.
    instance.dataManager = dataProvider.get();
  }

}
