/*
 * Carries a DataManager reference to the receiver as its only payload.
 */
package io.clef.events;

import io.clef.services.DataManager;

public class SyncLoginStateEvent {
    public DataManager dataManager;

    public SyncLoginStateEvent(DataManager dataManager) {
        this.dataManager = dataManager;
    }
}
