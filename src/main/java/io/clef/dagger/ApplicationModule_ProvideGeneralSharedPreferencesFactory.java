/*
 * Supplies the module's "general" SharedPreferences on each get call, and turns a null result into
 * a NullPointerException instead of passing it on.
 */
package io.clef.dagger;

import android.content.SharedPreferences;

import dagger.internal.Factory;

public final class ApplicationModule_ProvideGeneralSharedPreferencesFactory
    implements Factory<SharedPreferences> {
  private final ApplicationModule module;

  @Override
  public final SharedPreferences get() {
    // The module is asked again on every call; any caching comes from the ScopedProvider that
    // wraps this factory in the component.
    SharedPreferences provided = module.getGeneralSharedPreferences();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  private ApplicationModule_ProvideGeneralSharedPreferencesFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<SharedPreferences> create(ApplicationModule module) {
    return new ApplicationModule_ProvideGeneralSharedPreferencesFactory(module);
  }
}
