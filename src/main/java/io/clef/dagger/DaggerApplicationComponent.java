/*
 * Builds the app's object graph: a Builder collects three modules and supplies default
 * data-manager and event-bus modules when they are absent. The component then wires providers for
 * preferences, context, resources, application, data manager and event bus into one members
 * injector per injectable type. Providers are created once in initialize, in dependency order, and
 * shared by all injectors, so each ScopedProvider-wrapped value is created at most once per
 * component. Each inject call just delegates to the matching members injector.
 */
package io.clef.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import de.greenrobot.event.EventBus;

import io.clef.ClefApplication;
import io.clef.controllers.BaseUnlockedActivity;
import io.clef.controllers.BaseUnlockedActivity_MembersInjector;
import io.clef.controllers.BaseUnlockedFragment;
import io.clef.controllers.BaseUnlockedFragment_MembersInjector;
import io.clef.controllers.DataManagerContainerActivity;
import io.clef.controllers.DataManagerContainerActivity_MembersInjector;
import io.clef.services.DataManager;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Assigned only in initialize; the ScopedProvider wrappers cache their first value for the life
   * of this component.
   */
  private Provider<SharedPreferences> generalSharedPreferencesProvider;
  private Provider<Context> contextProvider;
  private Provider<Resources> resourcesProvider;
  private MembersInjector<DataManagerContainerActivity> dataManagerContainerActivityMembersInjector;
  private Provider<ClefApplication> clefApplicationProvider;
  /**
   * Not scoped: each get reads the data manager from the application again.
   */
  private Provider<DataManager> dataManagerProvider;
  private MembersInjector<BaseUnlockedActivity> baseUnlockedActivityMembersInjector;
  /**
   * Not scoped, but its factory returns EventBus.getDefault, so every injection gets the same
   * default bus.
   */
  private Provider<EventBus> eventBusProvider;
  private MembersInjector<BaseUnlockedFragment> baseUnlockedFragmentMembersInjector;

  // Public entry point; the byte only distinguishes this overload from the private one.
  public DaggerApplicationComponent(Builder builder, byte marker) {
    this(builder);
  }

  /**
   * Reached only through the public overload that Builder.build calls after checking that
   * applicationModule is set.
   */
  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider must be assigned before any factory or injector that receives it,
   * because create captures the reference passed at that moment, and a null field would be stored
   * and fail later.
   */
  private void initialize(final Builder builder) {
    this.generalSharedPreferencesProvider =
        ScopedProvider.create(ApplicationModule_ProvideGeneralSharedPreferencesFactory.create(
            builder.applicationModule));

    this.contextProvider = ScopedProvider.create(ApplicationModule_ProvideContextFactory.create(
            builder.applicationModule));


    this.resourcesProvider = ScopedProvider.create
            (ApplicationModule_ProvideResourcesFactory.create(builder.applicationModule));

    // The first argument is the supertype members injector; noOp means no inherited members are
    // injected first.
    this.dataManagerContainerActivityMembersInjector =
        DataManagerContainerActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            this.generalSharedPreferencesProvider,
            this.contextProvider,
            this.resourcesProvider);

    this.clefApplicationProvider = ScopedProvider.create(
        ApplicationModule_ProvideClefApplicationFactory.create(builder.applicationModule));

    // Uses the application provider assigned just above, so this must stay after that assignment.
    this.dataManagerProvider = DataManagerModule_ProvideDataManagerFactory.create(
        builder.dataManagerModule, this.clefApplicationProvider);

    this.baseUnlockedActivityMembersInjector =
        BaseUnlockedActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            this.generalSharedPreferencesProvider,
            this.contextProvider,
            this.resourcesProvider,
            this.dataManagerProvider);

    this.eventBusProvider = EventBusModule_ProvideEventBusFactory.create(builder.eventBusModule);

    // Fragments receive the same four dependencies as BaseUnlockedActivity plus the event bus.
    this.baseUnlockedFragmentMembersInjector =
        BaseUnlockedFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            this.generalSharedPreferencesProvider,
            this.contextProvider,
            this.resourcesProvider,
            this.dataManagerProvider,
            this.eventBusProvider);
  }

  @Override
  public final void inject(DataManagerContainerActivity activity) {
    dataManagerContainerActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public final void inject(BaseUnlockedActivity activity) {
    baseUnlockedActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public final void inject(BaseUnlockedFragment fragment) {
    baseUnlockedFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    public ApplicationModule applicationModule;
    public DataManagerModule dataManagerModule;
    public EventBusModule eventBusModule;

    private Builder() {}

    /**
     * Throws IllegalStateException if applicationModule was never set; the other two modules are
     * optional and get fresh instances. Example: builder().applicationModule(m).build() yields a
     * component with a new DataManagerModule and a new EventBusModule.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException("applicationModule must be set");
      }
      if (dataManagerModule == null) {
        this.dataManagerModule = new DataManagerModule();
      }
      if (eventBusModule == null) {
        this.eventBusModule = new EventBusModule();
      }
      return new DaggerApplicationComponent(this, (byte) 0);
    }

    /**
     * Rejects null here, so the error points at this call and not at build.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      if (applicationModule == null) {
        throw new NullPointerException("applicationModule");
      }
      this.applicationModule = applicationModule;
      return this;
    }
  }
}
