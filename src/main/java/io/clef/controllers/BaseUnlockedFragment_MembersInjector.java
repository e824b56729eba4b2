/*
 * Dagger members injector for BaseUnlockedFragment. create takes the support Fragment injector
 * plus five providers; injectMembers runs the supertype injector first, then pulls a value from
 * each provider into preferences, context, resources, dataManager and eventBus. It differs from
 * the activity injector by the extra eventBus provider, which the fragment needs before its start
 * and stop events are posted.
 */
package io.clef.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import io.clef.services.DataManager;

import javax.inject.Provider;

public final class BaseUnlockedFragment_MembersInjector implements MembersInjector<BaseUnlockedFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<Context> contextProvider;
  private final Provider<Resources> resourcesProvider;
  private final Provider<DataManager> dataManagerProvider;
  private final Provider<EventBus> eventBusProvider;

  private BaseUnlockedFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<SharedPreferences> preferencesProvider,
      Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<EventBus> eventBusProvider) {  
    // Null checks run only with assertions enabled; without them a null provider surfaces as
    // NullPointerException on first injection.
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
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public final void injectMembers(BaseUnlockedFragment instance) {  
    // Fails on a null target before any provider is queried, so a bad call triggers no provider
    // work.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.preferences = preferencesProvider.get();
    instance.context = contextProvider.get();
    instance.resources = resourcesProvider.get();
    instance.dataManager = dataManagerProvider.get();
    // eventBus must be assigned here for onStart's post to work; the fragment does not look it up
    // itself.
    instance.eventBus = eventBusProvider.get();
  }

  public static MembersInjector<BaseUnlockedFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<SharedPreferences> preferencesProvider,
      Provider<Context> contextProvider,
      Provider<Resources> resourcesProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<EventBus> eventBusProvider) {  
      return new BaseUnlockedFragment_MembersInjector(supertypeInjector, preferencesProvider, contextProvider, resourcesProvider, dataManagerProvider, eventBusProvider);
  }
}
