/*
 * Fills the session field of a CallService from a SessionManager provider; create and the
 * constructor only store the provider.
 */
package io.solrizo.video.chat.android.service.call;

import dagger.MembersInjector;
import io.solrizo.video.chat.android.data.SessionManager;
import javax.inject.Provider;

public final class CallServiceMembersInjector implements MembersInjector<CallService> {
  private final Provider<SessionManager> dataProvider;

  public CallServiceMembersInjector(Provider<SessionManager> dataProvider) {
    assert dataProvider != null;
    this.dataProvider = dataProvider;
  }

  public static MembersInjector<CallService> create(Provider<SessionManager> dataProvider) {
    return new CallServiceMembersInjector(dataProvider);
  }

  @Override
  public void injectMembers(CallService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again, so whether instances share one SessionManager
    // depends on the provider.
    instance.session = dataProvider.get();
  }
}
