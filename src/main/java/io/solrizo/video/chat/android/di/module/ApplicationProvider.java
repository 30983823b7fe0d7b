/*
 * Dagger factory that supplies the Application stored in an AppHolder, and fails rather than
 * injecting null.
 */
package io.solrizo.video.chat.android.di.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationProvider implements Factory<Application> {
  private final AppHolder module;

  public ApplicationProvider(AppHolder module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {
    // The holder's field is final, so every call returns the same App the holder was built with.
    return Preconditions.checkNotNull(
        module.getApp(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Application> create(AppHolder module) {
    return new ApplicationProvider(module);
  }
}
