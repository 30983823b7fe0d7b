/*
 * Dagger factory for SessionManager. Each get() first resolves the Application from its provider,
 * then passes it to ServiceModule.provideDataRepository and rejects a null result. The factory
 * keeps no instance, and the module builds a new SessionManager on every call, so each get()
 * yields a fresh one.
 */
package io.solrizo.video.chat.android.di.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import io.solrizo.video.chat.android.data.SessionManager;

public final class DataRepositoryFactory implements Factory<SessionManager> {
  private final ServiceModule module;
  private final Provider<Application> applicationProvider;

  public DataRepositoryFactory(ServiceModule module, Provider<Application> applicationProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null argument is stored
    // and only surfaces later, when get() dereferences it.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SessionManager get() {
    return Preconditions.checkNotNull(
        module.provideDataRepository(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SessionManager> create(
      ServiceModule module, Provider<Application> applicationProvider) {
    return new DataRepositoryFactory(module, applicationProvider);
  }
}
