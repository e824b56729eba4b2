/*
 * Dagger members injector that fills BaseUnlockedActivity's package-private dependency fields.
 * create builds it from the TrackedActivity injector and four providers; injectMembers first runs
 * the supertype injector, then asks each provider for a value and assigns preferences, context,
 * resources and dataManager. Providers are queried on every injection, so whether instances are
 * shared depends on each provider's scoping.
 */
package io.clef.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import dagger.MembersInjector;

import io.clef.services.DataManager;

import javax.inject.Provider;

public final class BaseUnlockedActivity_MembersInjector implements MembersInjector<BaseUnlockedActivity> {
  private final MembersInjector<TrackedActivity> supertypeInjector;
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<Context> contextProvider;
  private final Provider<Resources> resourcesProvider;
  private final Provider<DataManager> dataManagerProvider;

  private BaseUnlockedActivity_MembersInjector(
      MembersInjector<TrackedActivity> supertypeInjector,
      Provider<SharedPreferences> preferencesProvider,
      Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider,
      Provider<DataManager> dataManagerProvider) {  
    // These null checks run only when the JVM has assertions enabled; otherwise a null provider
    // fails later, at injection time.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public final void injectMembers(BaseUnlockedActivity instance) {  
    // Fails before any provider is queried, so a null target triggers no provider work.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are filled first, matching base-before-derived construction order.
    supertypeInjector.injectMembers(instance);
    instance.preferences = preferencesProvider.get();
    instance.context = contextProvider.get();
    instance.resources = resourcesProvider.get();
    instance.dataManager = dataManagerProvider.get();
  }

  public static MembersInjector<BaseUnlockedActivity> create(
      MembersInjector<TrackedActivity> supertypeInjector,
      Provider<SharedPreferences> preferencesProvider,
      Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider,
      Provider<DataManager> dataManagerProvider) {  
      return new BaseUnlockedActivity_MembersInjector(supertypeInjector, preferencesProvider, contextProvider, resourcesProvider, dataManagerProvider);
  }
}
