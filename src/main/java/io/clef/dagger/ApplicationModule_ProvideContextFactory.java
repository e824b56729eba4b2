/*
 * Supplies the module's Context on each get call, and refuses a null result with a
 * NullPointerException so callers never receive null.
 */
package io.clef.dagger;

import android.content.Context;

import dagger.internal.Factory;

public final class ApplicationModule_ProvideContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  @Override
  public final Context get() {
    Context provided = module.getContext();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Instances come only from create; the assert checks the module only when assertions are
   * enabled.
   */
  private ApplicationModule_ProvideContextFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<Context> create(ApplicationModule module) {
    return new ApplicationModule_ProvideContextFactory(module);
  }
}
