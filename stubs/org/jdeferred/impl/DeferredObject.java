// Stand-in for jdeferred (org.jdeferred.impl): a deferred value that is resolved or rejected once.
// Callbacks run on the thread that settles it, or at once on the thread that adds them when it
// has already settled. An exception thrown by a callback is logged and goes no further.
package org.jdeferred.impl;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.DoneFilter;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

/**
 * P is carried only as a type parameter: this stub has no notify or progress callbacks, which
 * jdeferred's DeferredObject offers.
 */
public class DeferredObject<D, F, P> implements Deferred<D, F, P> {
    private static final String TAG = "DeferredObject";

    private enum State { PENDING, RESOLVED, REJECTED }

    private State state = State.PENDING;
    private D resolveResult;
    private F rejectResult;
    private final List<DoneCallback<D>> doneCallbacks = new ArrayList<>();
    private final List<FailCallback<F>> failCallbacks = new ArrayList<>();
    private final List<AlwaysCallback> alwaysCallbacks = new ArrayList<>();

    public DeferredObject() {
    }

    @Override
    public Deferred<D, F, P> resolve(D resolve) {
        synchronized (this) {
            if (state != State.PENDING) {
                throw new IllegalStateException("Deferred object already finished, cannot resolve again");
            }
            state = State.RESOLVED;
            resolveResult = resolve;
            try {
                for (DoneCallback<D> callback : doneCallbacks) {
                    triggerDone(callback, resolve);
                }
            } finally {
                triggerAlways();
            }
        }
        return this;
    }

    @Override
    public Deferred<D, F, P> reject(F reject) {
        synchronized (this) {
            if (state != State.PENDING) {
                throw new IllegalStateException("Deferred object already finished, cannot reject again");
            }
            state = State.REJECTED;
            rejectResult = reject;
            try {
                for (FailCallback<F> callback : failCallbacks) {
                    triggerFail(callback, reject);
                }
            } finally {
                triggerAlways();
            }
        }
        return this;
    }

    @Override
    public Promise<D, F, P> promise() {
        return this;
    }

    @Override
    public Promise<D, F, P> done(DoneCallback<D> callback) {
        synchronized (this) {
            if (state == State.RESOLVED) {
                triggerDone(callback, resolveResult);
            } else {
                doneCallbacks.add(callback);
            }
        }
        return this;
    }

    @Override
    public Promise<D, F, P> then(DoneCallback<D> callback) {
        return done(callback);
    }

    @Override
    public Promise<D, F, P> fail(FailCallback<F> callback) {
        synchronized (this) {
            if (state == State.REJECTED) {
                triggerFail(callback, rejectResult);
            } else {
                failCallbacks.add(callback);
            }
        }
        return this;
    }

    @Override
    public <D_OUT> Promise<D_OUT, F, P> then(final DoneFilter<D, D_OUT> filter) {
        final DeferredObject<D_OUT, F, P> filtered = new DeferredObject<>();
        done(result -> filtered.resolve(filter.filterDone(result)));
        fail(filtered::reject);
        return filtered;
    }

    @Override
    public Promise<D, F, P> always(AlwaysCallback callback) {
        synchronized (this) {
            if (state != State.PENDING) {
                triggerAlways(callback);
            } else {
                alwaysCallbacks.add(callback);
            }
        }
        return this;
    }

    /**
     * jdeferred also offers waitSafely, and settling there wakes threads waiting in it; this stub
     * has no waitSafely and wakes nothing.
     */
    private void triggerAlways() {
        for (AlwaysCallback callback : alwaysCallbacks) {
            triggerAlways(callback);
        }
        doneCallbacks.clear();
        failCallbacks.clear();
        alwaysCallbacks.clear();
    }

    /** Runs one done callback; a subclass may run it elsewhere. */
    protected void triggerDone(DoneCallback<D> callback, D resolved) {
        try {
            callback.onDone(resolved);
        } catch (Exception e) {
            // Errors are logged to Android's Log here, where jdeferred logs callback exceptions
            // through SLF4J.
            Log.e(TAG, "an uncaught exception occured in a DoneCallback", e);
        }
    }

    /** Runs one fail callback; a subclass may run it elsewhere. */
    protected void triggerFail(FailCallback<F> callback, F rejected) {
        try {
            callback.onFail(rejected);
        } catch (Exception e) {
            Log.e(TAG, "an uncaught exception occured in a FailCallback", e);
        }
    }

    /** Runs one always callback; a subclass may run it elsewhere. */
    protected void triggerAlways(AlwaysCallback callback) {
        try {
            callback.onAlways();
        } catch (Exception e) {
            Log.e(TAG, "an uncaught exception occured in a AlwaysCallback", e);
        }
    }
}
