/*
 * Fills the SessionManager field of a CallReviewsActivity from a Dagger Provider. create wraps the
 * provider once. Each injectMembers call then gets an instance from the provider and assigns it to
 * dataStore, so the activity object must already exist when injection runs.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import dagger.MembersInjector;
import io.solrizo.video.chat.android.data.SessionManager;
import javax.inject.Provider;

public final class CallReviewsActivity_MembersInjector
    implements MembersInjector<CallReviewsActivity> {
  private final Provider<SessionManager> dataSourceProvider;

  public CallReviewsActivity_MembersInjector(Provider<SessionManager> dataSourceProvider) {
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  public static MembersInjector<CallReviewsActivity> create(
      Provider<SessionManager> dataSourceProvider) {
    return new CallReviewsActivity_MembersInjector(dataSourceProvider);
  }

  @Override
  public void injectMembers(CallReviewsActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(CallReviewsActivity instance) {
    if (instance == null) {
      // A null activity is rejected before the provider is asked for anything.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataStore = dataSourceProvider.get();
  }
}
