/*
 * Stateless factory methods that wrap the given Application in a new LocationService or
 * SessionManager on every call; the generated factories call them.
 */
package io.solrizo.video.chat.android.di.module;

import android.app.Application;

import com.renrorix.location.LocationService;

import io.solrizo.video.chat.android.data.SessionManager;

public final class ServiceModule {

  LocationService provideLocationService(Application application) {
    return new LocationService(application);
  }

  SessionManager provideDataRepository(Application application) {
    return new SessionManager(application);
  }
}
