/*
 * Wraps the application object and hands out application-wide values derived from it: the
 * application itself, the same object as a Context, its resources, and its preferences file named
 * "general".
 */
package io.clef.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import io.clef.ClefApplication;

public class ApplicationModule {
    protected final ClefApplication application;

    public ApplicationModule(ClefApplication application) {
        this.application = application;
    }

    final ClefApplication getApplication() {
        return application;
    }

    final Context getContext() {
        return application;
    }

    final Resources getResources() {
        return application.getResources();
    }

    final SharedPreferences getGeneralSharedPreferences() {
        // MODE_PRIVATE limits the file to this app, and every call asks the platform for that one
        // named file.
        return application.getSharedPreferences("general", Context.MODE_PRIVATE);
    }
}
