// Stand-in for RxJava 1 (rx.schedulers): the background schedulers. Computation work runs on a
// fixed set of event-loop threads (one per processor); io work gets a thread of its own for each
// worker. All threads are daemons.
package rx.schedulers;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import rx.Scheduler;

public final class Schedulers {
    private static final Scheduler COMPUTATION = new ComputationScheduler();
    private static final Scheduler IO = new IoScheduler();

    private Schedulers() {
    }

    public static Scheduler computation() {
        return COMPUTATION;
    }

    public static Scheduler io() {
        return IO;
    }

    static ScheduledThreadPoolExecutor newExecutor(ThreadFactory factory, long keepAliveSeconds) {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, factory);
        executor.setKeepAliveTime(keepAliveSeconds, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        executor.setRemoveOnCancelPolicy(true);
        return executor;
    }

    static ThreadFactory daemonFactory(final String prefix) {
        final AtomicLong counter = new AtomicLong();
        return runnable -> {
            Thread thread = new Thread(runnable, prefix + counter.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }

    /** Workers are spread over the event loops in turn; a loop runs its actions one at a time. */
    private static final class ComputationScheduler extends Scheduler {
        private final ScheduledThreadPoolExecutor[] loops;
        private final AtomicInteger next = new AtomicInteger();

        ComputationScheduler() {
            ThreadFactory factory = daemonFactory("RxComputationThreadPool-");
            loops = new ScheduledThreadPoolExecutor[Math.max(1, Runtime.getRuntime().availableProcessors())];
            for (int i = 0; i < loops.length; i++) {
                loops[i] = newExecutor(factory, 60);
            }
        }

        @Override
        public Worker createWorker() {
            int index = Math.floorMod(next.getAndIncrement(), loops.length);
            return new ExecutorWorker(loops[index], false);
        }
    }

    /** Each worker has its own thread, let go when the worker is unsubscribed. */
    private static final class IoScheduler extends Scheduler {
        private final ThreadFactory factory = daemonFactory("RxCachedThreadScheduler-");

        @Override
        public Worker createWorker() {
            return new ExecutorWorker(newExecutor(factory, 60), true);
        }
    }
}
