// Stand-in for Snackbar (com.nispok.snackbar): keeps the one snackbar on screen, replacing it when
// a new one is shown; works on the main thread.
package com.nispok.snackbar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;

public final class SnackbarManager {

    private static final String TAG = SnackbarManager.class.getSimpleName();
    private static final Handler MAIN_THREAD = new Handler(Looper.getMainLooper());

    private static WeakReference<Snackbar> current;

    private SnackbarManager() {
    }

    public static void show(final Snackbar snackbar, final Activity activity) {
        onMainThread(new Runnable() {
            @Override public void run() {
                dismissCurrent();
                current = new WeakReference<Snackbar>(snackbar);
                snackbar.showIn(activity);
            }
        });
    }

    /** Shows the snackbar in the activity it was made with. */
    public static void show(Snackbar snackbar) {
        try {
            show(snackbar, (Activity) snackbar.getContext());
        } catch (ClassCastException e) {
            Log.e(TAG, "Couldn't get Activity from the Snackbar's Context. Try calling #show(Snackbar, Activity) instead", e);
        }
    }

    /** Takes the current snackbar off the screen. */
    public static void dismiss() {
        onMainThread(new Runnable() {
            @Override public void run() {
                dismissCurrent();
            }
        });
    }

    private static void dismissCurrent() {
        Snackbar shown = current == null ? null : current.get();
        if (shown != null) {
            shown.dismiss();
        }
        current = null;
    }

    private static void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_THREAD.post(runnable);
        }
    }
}
