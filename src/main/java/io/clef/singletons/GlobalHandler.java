package io.clef.singletons;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper for the whole app. Both getters return it, so removing its
 * callbacks cancels whatever any screen posted (such as the delayed DataService halt).
 */
public class GlobalHandler {
    private static Handler handler;

    public static synchronized Handler getInstance() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static Handler getHandler() {
        return getInstance();
    }
}
