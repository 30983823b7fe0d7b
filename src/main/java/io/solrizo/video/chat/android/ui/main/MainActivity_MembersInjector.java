/*
 * Dagger member injector that sets MainActivity's dataManager from a SessionManager provider. The
 * untyped injectMembers casts its argument and hands it to injectActivity, and create is a static
 * factory that wraps the provider.
 */
package io.solrizo.video.chat.android.ui.main;

import dagger.MembersInjector;

import io.solrizo.video.chat.android.data.SessionManager;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector {

  @Override
  public void injectMembers(Object target) {
    // A target that is not a MainActivity fails here with ClassCastException.
    injectActivity((MainActivity) target);
  }

  private final Provider<SessionManager> dataProvider;

  public MainActivity_MembersInjector(Provider<SessionManager> dataProvider) {
    assert dataProvider != null;
    this.dataProvider = dataProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<SessionManager> dataProvider) {
    return new MainActivity_MembersInjector(dataProvider);
  }

  public void injectActivity(MainActivity instance) {
    // A null activity fails before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataManager = dataProvider.get();
  }
}
