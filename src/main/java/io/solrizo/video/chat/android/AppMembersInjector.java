/*
 * Copies one instance from each of two providers into App's dataManager and locationProvider
 * fields. It writes those fields directly, so they must stay non-private and this class must stay
 * in App's package.
 */
package io.solrizo.video.chat.android;

import com.renrorix.location.LocationService;
import dagger.MembersInjector;
import io.solrizo.video.chat.android.data.SessionManager;
import javax.inject.Provider;

public final class AppMembersInjector implements MembersInjector<App> {
  private final Provider<SessionManager> dataManagerProvider;

  private final Provider<LocationService> locationProvider;

  public AppMembersInjector(
      Provider<SessionManager> dataManagerProvider,
      Provider<LocationService> locationProvider) {
    // These null checks apply only when assertions are enabled.
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert locationProvider != null;
    this.locationProvider = locationProvider;
  }

  public static MembersInjector<App> create(
      Provider<SessionManager> dataManagerProvider,
      Provider<LocationService> locationProvider) {
    return new AppMembersInjector(dataManagerProvider, locationProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // Fails before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dataManager = dataManagerProvider.get();
    instance.locationProvider = locationProvider.get();
  }
}
