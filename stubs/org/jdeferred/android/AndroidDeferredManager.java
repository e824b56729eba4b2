// Stand-in for jdeferred-android (org.jdeferred.android): combines promises into one that is
// resolved, with all their values in order, once every one of them is resolved, or rejected with
// the first rejection; its callbacks always run on the main thread.
package org.jdeferred.android;

import android.os.Handler;
import android.os.Looper;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class AndroidDeferredManager {
    public AndroidDeferredManager() {
    }

    /** Resolved with an Object[] of the promises' values. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Promise<Object[], Object, Void> when(Promise... promises) {
        if (promises == null || promises.length == 0) {
            throw new IllegalArgumentException("Promises is null or empty");
        }
        final UiDeferredObject<Object[], Object, Void> master = new UiDeferredObject<>();
        final Object[] results = new Object[promises.length];
        final int[] remaining = {promises.length};
        final boolean[] settled = {false};
        for (int i = 0; i < promises.length; i++) {
            final int index = i;
            promises[i].done(result -> {
                synchronized (results) {
                    results[index] = result;
                    if (--remaining[0] == 0 && !settled[0]) {
                        settled[0] = true;
                        master.resolve(results);
                    }
                }
            });
            promises[i].fail(reason -> {
                synchronized (results) {
                    if (!settled[0]) {
                        settled[0] = true;
                        master.reject(reason);
                    }
                }
            });
        }
        return master;
    }

    /** A deferred whose callbacks are posted to the main thread. */
    private static final class UiDeferredObject<D, F, P> extends DeferredObject<D, F, P> {
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        protected void triggerDone(final DoneCallback<D> callback, final D resolved) {
            main.post(() -> super.triggerDone(callback, resolved));
        }

        @Override
        protected void triggerFail(final FailCallback<F> callback, final F rejected) {
            main.post(() -> super.triggerFail(callback, rejected));
        }

        @Override
        protected void triggerAlways(final AlwaysCallback callback) {
            main.post(() -> super.triggerAlways(callback));
        }
    }
}
