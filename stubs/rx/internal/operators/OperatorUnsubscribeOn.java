// Stand-in for RxJava 1 (rx.internal.operators): unsubscribeOn, unsubscribing from the upstream
// stream on a worker of the scheduler when the downstream subscriber unsubscribes.
package rx.internal.operators;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.internal.util.ActionSubscription;

public class OperatorUnsubscribeOn<T> implements Observable.Operator<T, T> {
    private final Scheduler scheduler;

    public OperatorUnsubscribeOn(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> subscriber) {
        final ForwardingSubscriber<T> parent = new ForwardingSubscriber<T>(subscriber);
        subscriber.add(new ActionSubscription(() -> {
            final Scheduler.Worker inner = scheduler.createWorker();
            inner.schedule(() -> {
                parent.unsubscribe();
                inner.unsubscribe();
            });
        }));
        return parent;
    }

    /** Has its own resources, released only through the scheduled unsubscribe. */
    private static final class ForwardingSubscriber<T> extends Subscriber<T> {
        private final Subscriber<? super T> subscriber;

        ForwardingSubscriber(Subscriber<? super T> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onNext(T t) {
            subscriber.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            subscriber.onError(e);
        }

        @Override
        public void onCompleted() {
            subscriber.onCompleted();
        }
    }
}
