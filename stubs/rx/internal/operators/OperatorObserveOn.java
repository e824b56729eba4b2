// Stand-in for RxJava 1 (rx.internal.operators): observeOn, handing each value and the terminal
// event, in order, to one worker of the scheduler.
package rx.internal.operators;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;

public final class OperatorObserveOn<T> implements Observable.Operator<T, T> {
    private final Scheduler scheduler;

    public OperatorObserveOn(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> child) {
        Scheduler.Worker worker = scheduler.createWorker();
        child.add(worker);
        return new ObserveOnSubscriber<T>(child, worker);
    }

    private static final class ObserveOnSubscriber<T> extends Subscriber<T> {
        private final Subscriber<? super T> child;
        private final Scheduler.Worker worker;

        ObserveOnSubscriber(Subscriber<? super T> child, Scheduler.Worker worker) {
            super(child);
            this.child = child;
            this.worker = worker;
        }

        @Override
        public void onNext(final T t) {
            worker.schedule(() -> child.onNext(t));
        }

        @Override
        public void onError(final Throwable e) {
            // Queued behind earlier values; RxJava 1's observeOn by default drops values not yet
            // delivered and sends the error at once.
            worker.schedule(() -> child.onError(e));
        }

        @Override
        public void onCompleted() {
            worker.schedule(() -> child.onCompleted());
        }
    }
}
