// Stand-in for RxJava 1 (rx.schedulers): a worker that runs its actions, in order, on one thread
// of a scheduled executor. Unsubscribing cancels the actions still pending and, when the worker
// owns the executor, shuts it down.
package rx.schedulers;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.internal.schedulers.ScheduledAction;

final class ExecutorWorker extends Scheduler.Worker {
    private final ScheduledExecutorService executor;
    private final boolean ownsExecutor;
    private final Set<ScheduledAction> pending = Collections.newSetFromMap(new ConcurrentHashMap<ScheduledAction, Boolean>());
    private volatile boolean unsubscribed;

    ExecutorWorker(ScheduledExecutorService executor, boolean ownsExecutor) {
        this.executor = executor;
        this.ownsExecutor = ownsExecutor;
    }

    @Override
    public Subscription schedule(Action0 action) {
        return schedule(action, 0, TimeUnit.NANOSECONDS);
    }

    @Override
    public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
        ScheduledAction scheduled = new ScheduledAction(action, pending);
        if (unsubscribed) {
            scheduled.unsubscribe();
            return scheduled;
        }
        try {
            scheduled.setFuture(executor.schedule(scheduled, delayTime, unit));
        } catch (RejectedExecutionException e) {
            // The worker was unsubscribed meanwhile.
            scheduled.unsubscribe();
        }
        return scheduled;
    }

    @Override
    public void unsubscribe() {
        if (unsubscribed) {
            return;
        }
        unsubscribed = true;
        for (ScheduledAction scheduled : pending) {
            scheduled.unsubscribe();
        }
        if (ownsExecutor) {
            executor.shutdown();
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }
}
