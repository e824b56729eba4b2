// Stand-in for RxJava 1 (rx.internal.operators): delay, giving each value and the completion on a
// worker of the scheduler after the delay; an error is passed on at once.
package rx.internal.operators;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;

public final class OperatorDelay<T> implements Observable.Operator<T, T> {
    private final long delay;
    private final TimeUnit unit;
    private final Scheduler scheduler;

    public OperatorDelay(long delay, TimeUnit unit, Scheduler scheduler) {
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> child) {
        Scheduler.Worker worker = scheduler.createWorker();
        child.add(worker);
        return new DelaySubscriber<T>(child, worker, delay, unit);
    }

    private static final class DelaySubscriber<T> extends Subscriber<T> {
        private final Subscriber<? super T> child;
        private final Scheduler.Worker worker;
        private final long delay;
        private final TimeUnit unit;
        // Read and written on the worker's thread only.
        private boolean done;

        DelaySubscriber(Subscriber<? super T> child, Scheduler.Worker worker, long delay, TimeUnit unit) {
            super(child);
            this.child = child;
            this.worker = worker;
            this.delay = delay;
            this.unit = unit;
        }

        @Override
        public void onNext(final T t) {
            worker.schedule(() -> {
                if (!done) {
                    child.onNext(t);
                }
            }, delay, unit);
        }

        @Override
        public void onError(final Throwable e) {
            worker.schedule(() -> {
                if (!done) {
                    done = true;
                    child.onError(e);
                    worker.unsubscribe();
                }
            });
        }

        @Override
        public void onCompleted() {
            worker.schedule(() -> {
                if (!done) {
                    done = true;
                    child.onCompleted();
                }
            }, delay, unit);
        }
    }
}
