/*
 * Supplies the data manager in two steps: it gets the application from the given provider, then
 * reads the application's data manager through the module's static accessor. If that field is
 * null, get throws NullPointerException rather than returning null.
 */
package io.clef.dagger;

import dagger.internal.Factory;

import io.clef.ClefApplication;
import io.clef.services.DataManager;

import javax.inject.Provider;

public final class DataManagerModule_ProvideDataManagerFactory implements Factory<DataManager> {
  private final DataManagerModule module;
  private final Provider<ClefApplication> clefApplicationProvider;

  @Override
  public final DataManager get() {
    // Nothing is cached here, so if the application's data manager is replaced, the next get
    // returns the new one.
    DataManager provided = DataManagerModule.getDataManager(clefApplicationProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Both arguments are checked only by assert, which is off unless assertions are enabled.
   */
  private DataManagerModule_ProvideDataManagerFactory(
      DataManagerModule module, Provider<ClefApplication> clefApplicationProvider) {
    assert module != null;
    this.module = module;
    assert clefApplicationProvider != null;
    this.clefApplicationProvider = clefApplicationProvider;
  }

  public static Factory<DataManager> create(
      DataManagerModule module, Provider<ClefApplication> clefApplicationProvider) {
    return new DataManagerModule_ProvideDataManagerFactory(module, clefApplicationProvider);
  }
}
