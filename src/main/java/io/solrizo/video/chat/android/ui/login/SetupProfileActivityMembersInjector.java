/*
 * Sets two fields on a SetupProfileActivity: a LocationService into locationProvider and a
 * SessionManager into userManager. Both come from providers captured at construction.
 * injectMembers throws on a null activity and otherwise draws one instance from each provider per
 * call.
 */
package io.solrizo.video.chat.android.ui.login;

import com.renrorix.location.LocationService;
import dagger.MembersInjector;
import io.solrizo.video.chat.android.data.SessionManager;
import javax.inject.Provider;

public final class SetupProfileActivityMembersInjector implements MembersInjector<SetupProfileActivity> {
  private final Provider<LocationService> locationProvider;

  private final Provider<SessionManager> dataManagerProvider;

  public SetupProfileActivityMembersInjector(
      Provider<LocationService> locationProvider,
      Provider<SessionManager> dataManagerProvider) {
    // Assertions guard the constructor only when enabled, so a null provider can otherwise slip
    // through to injectMembers.
    assert locationProvider != null;
    this.locationProvider = locationProvider;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<SetupProfileActivity> create(
      Provider<LocationService> locationProvider,
      Provider<SessionManager> dataManagerProvider) {
    return new SetupProfileActivityMembersInjector(locationProvider, dataManagerProvider);
  }

  @Override
  public void injectMembers(SetupProfileActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.locationProvider = locationProvider.get();
    // The provider named dataManagerProvider feeds the activity field userManager, so renaming
    // either side needs care to keep this pairing.
    instance.userManager = dataManagerProvider.get();
  }
}
