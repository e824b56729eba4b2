/*
 * Supplies the event bus on each get through the module's static accessor, and throws
 * NullPointerException rather than return null.
 */
package io.clef.dagger;

import dagger.internal.Factory;

import de.greenrobot.event.EventBus;

public final class EventBusModule_ProvideEventBusFactory implements Factory<EventBus> {
  private final EventBusModule module;

  @Override
  public final EventBus get() {
    // EventBus.getDefault returns one shared instance, so repeated calls hand out the same bus.
    EventBus provided = EventBusModule.getEventBus();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  private EventBusModule_ProvideEventBusFactory(EventBusModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<EventBus> create(EventBusModule module) {
    return new EventBusModule_ProvideEventBusFactory(module);
  }
}
