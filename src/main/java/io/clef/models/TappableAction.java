package io.clef.models;

/**
 * This is an action that means nothing written to storage.
 * It's purely informational.
 */
public class TappableAction extends Action {
  @Override
  public final void save() { }

  /**
   * Always handled and resolvable, and subclasses cannot change either because both methods are
   * final.
   */
  @Override
  public final boolean isHandled() {
    return true;
  }

  @Override
  public final boolean isResolvable() {
    return true;
  }
}
