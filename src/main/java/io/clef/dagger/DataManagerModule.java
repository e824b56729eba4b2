/*
 * Exposes the data manager held on the application, reading its dataManager field on every call.
 */
package io.clef.dagger;

import io.clef.ClefApplication;
import io.clef.services.DataManager;

public class DataManagerModule {
    static DataManager getDataManager(ClefApplication application) {
        return application.dataManager;
    }
}
