/*
 * Supplies the application's Resources on each get call, and throws NullPointerException rather
 * than hand null to a consumer.
 */
package io.clef.dagger;

import android.content.res.Resources;

import dagger.internal.Factory;

public final class ApplicationModule_ProvideResourcesFactory implements Factory<Resources> {
  private final ApplicationModule module;

  @Override
  public final Resources get() {
    Resources provided = module.getResources();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Instances come only through create; the null assert runs only when assertions are enabled.
   */
  private ApplicationModule_ProvideResourcesFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<Resources> create(ApplicationModule module) {
    return new ApplicationModule_ProvideResourcesFactory(module);
  }
}
