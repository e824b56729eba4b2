/*
 * Fills the three injected fields of DataManagerContainerActivity. create wraps one injector for
 * the TrackedActivity fields and one provider per field. injectMembers runs that parent injector
 * first, then asks each provider for a value, so preferences, context and resources are set in
 * that order on every call.
 */
package io.clef.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataManagerContainerActivity_MembersInjector implements MembersInjector<DataManagerContainerActivity> {
  private final MembersInjector<TrackedActivity> superInjector;
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<Context> contextProvider;
  private final Provider<Resources> resourcesProvider;

  /**
   * The asserts only run when assertions are enabled. Otherwise a null argument is stored as is
   * and surfaces as a NullPointerException on the first injectMembers call.
   */
  private DataManagerContainerActivity_MembersInjector(MembersInjector<TrackedActivity> superInjector, Provider<SharedPreferences> preferencesProvider, Provider<Context> contextProvider, Provider<Resources> resourcesProvider) {
    assert superInjector != null;
    this.superInjector = superInjector;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public final void injectMembers(DataManagerContainerActivity instance) {
    // Rejecting null up front gives a clear message instead of a failure inside the parent
    // injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent fields are filled before this class's own, so TrackedActivity state is in place
    // before the subclass fields are assigned.
    superInjector.injectMembers(instance);
    instance.preferences = preferencesProvider.get();
    instance.context = contextProvider.get();
    instance.resources = resourcesProvider.get();
  }

  public static MembersInjector<DataManagerContainerActivity> create(MembersInjector<TrackedActivity> superInjector, Provider<SharedPreferences> preferencesProvider, Provider<Context> contextProvider, Provider<Resources> resourcesProvider) {
    return new DataManagerContainerActivity_MembersInjector(superInjector, preferencesProvider, contextProvider, resourcesProvider);
  }
}
