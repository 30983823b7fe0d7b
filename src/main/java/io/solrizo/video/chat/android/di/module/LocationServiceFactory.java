/*
 * Dagger factory for LocationService. Each get() resolves the Application from its provider, hands
 * it to ServiceModule.provideLocationService and rejects a null result. Nothing is cached here,
 * and the module constructs a new LocationService per call, so every get() returns a separate
 * object.
 */
package io.solrizo.video.chat.android.di.module;

import android.app.Application;

import com.renrorix.location.LocationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationServiceFactory implements Factory<LocationService> {
  private final ServiceModule module;
  private final Provider<Application> applicationProvider;

  public LocationServiceFactory(ServiceModule module, Provider<Application> applicationProvider) {
    // These checks apply only with assertions enabled; without them a null module or provider is
    // accepted and fails at the first get().
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LocationService get() {
    return Preconditions.checkNotNull(
        module.provideLocationService(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationService> create(
      ServiceModule module, Provider<Application> applicationProvider) {
    return new LocationServiceFactory(module, applicationProvider);
  }
}
