/*
 * Hands the ClefApplication from an ApplicationModule to Dagger as a Factory; create wraps the
 * module, and get asks the module again on each call.
 */
package io.clef.dagger;

import dagger.internal.Factory;

import io.clef.ClefApplication;

public final class ApplicationModule_ProvideClefApplicationFactory implements Factory<ClefApplication> {
  private final ApplicationModule module;

  @Override
  public final ClefApplication get() {
    ClefApplication provided = module.getApplication();
    // A null from the module is refused here, so whatever receives the provided application never
    // gets null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  private ApplicationModule_ProvideClefApplicationFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<ClefApplication> create(ApplicationModule module) {
    return new ApplicationModule_ProvideClefApplicationFactory(module);
  }
}
