// Stand-in for RxJava 1 (rx.internal.schedulers): one action handed to a worker's thread. It runs
// at most once, not at all once unsubscribed, and what it throws goes to the thread's uncaught
// exception handler, as for any crash on that thread.
package rx.internal.schedulers;

import java.util.Set;
import java.util.concurrent.Future;

import rx.Subscription;
import rx.functions.Action0;

public final class ScheduledAction implements Runnable, Subscription {
    private final Action0 action;
    private final Set<ScheduledAction> pending;
    private volatile Future<?> future;
    private volatile Thread runner;
    private volatile boolean unsubscribed;

    /** pending, when given, holds this action until it has run or been unsubscribed. */
    public ScheduledAction(Action0 action, Set<ScheduledAction> pending) {
        this.action = action;
        this.pending = pending;
        if (pending != null) {
            pending.add(this);
        }
    }

    /** The executor's handle, cancelled when this action is unsubscribed. */
    public void setFuture(Future<?> f) {
        future = f;
        if (unsubscribed) {
            f.cancel(false);
        }
    }

    @Override
    public void run() {
        if (unsubscribed) {
            return;
        }
        runner = Thread.currentThread();
        try {
            action.call();
        } catch (Throwable e) {
            IllegalStateException ie = new IllegalStateException("Fatal Exception thrown on Scheduler.Worker thread.", e);
            Thread thread = Thread.currentThread();
            thread.getUncaughtExceptionHandler().uncaughtException(thread, ie);
        } finally {
            unsubscribe();
        }
    }

    @Override
    public void unsubscribe() {
        if (unsubscribed) {
            return;
        }
        unsubscribed = true;
        Future<?> f = future;
        if (f != null) {
            f.cancel(runner != null && runner != Thread.currentThread());
        }
        if (pending != null) {
            pending.remove(this);
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }
}
