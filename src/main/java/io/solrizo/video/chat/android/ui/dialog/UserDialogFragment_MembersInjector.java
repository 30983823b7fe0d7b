/*
 * Fills a UserDialogFragment's session field from a Provider of SessionManager. injectMembers
 * rejects a null fragment with a NullPointerException. It asks the provider for a value on each
 * call, so the provider decides whether fragments share one SessionManager.
 */
package io.solrizo.video.chat.android.ui.dialog;

import dagger.MembersInjector;

import io.solrizo.video.chat.android.data.SessionManager;

import javax.inject.Provider;

public final class UserDialogFragment_MembersInjector implements MembersInjector<UserDialogFragment> {
  private final Provider<SessionManager> dataProvider;

  public UserDialogFragment_MembersInjector(Provider<SessionManager> dataProvider) {  
    assert dataProvider != null;
    this.dataProvider = dataProvider;
  }

  public static MembersInjector<UserDialogFragment> create(Provider<SessionManager> dataProvider) {  
      return new UserDialogFragment_MembersInjector(dataProvider);
  }

  @Override
  public void injectMembers(UserDialogFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.session = dataProvider.get();
  }
}
