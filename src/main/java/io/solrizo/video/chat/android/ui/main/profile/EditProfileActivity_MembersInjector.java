/*
 * Injects an EditProfileActivity's two dependencies from Dagger Providers: a SessionManager into
 * session and a LocationService into locationProvider. Both providers must be non-null when the
 * injector is built, a check that runs only when assertions are enabled. Every injectMembers call
 * asks each provider with get and assigns the fields, the session first.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import com.renrorix.location.LocationService;
import dagger.MembersInjector;
import io.solrizo.video.chat.android.data.SessionManager;
import javax.inject.Provider;

public final class EditProfileActivity_MembersInjector implements MembersInjector<EditProfileActivity> {
  private final Provider<SessionManager> dataSourceProvider;

  private final Provider<LocationService> locationProvider;

  public EditProfileActivity_MembersInjector(Provider<SessionManager> dataSourceProvider, Provider<LocationService> locationProvider) {
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
    assert locationProvider != null;
    this.locationProvider = locationProvider;
  }

  public static MembersInjector<EditProfileActivity> create(Provider<SessionManager> dataSourceProvider, Provider<LocationService> locationProvider) {
    return new EditProfileActivity_MembersInjector(dataSourceProvider, locationProvider);
  }

  @Override
  public void injectMembers(EditProfileActivity instance) {
    this.injectActivity(instance);
  }

  public void injectActivity(EditProfileActivity instance) {
    if (instance == null) {
      // A null activity throws before either provider is used.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.session = dataSourceProvider.get();
    instance.locationProvider = locationProvider.get();
  }
}
