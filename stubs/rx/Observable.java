// Stand-in for RxJava 1 (rx): a stream of values that starts for each subscriber when it
// subscribes.
package rx;

import java.util.concurrent.TimeUnit;

import rx.exceptions.OnErrorNotImplementedException;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OperatorDelay;
import rx.internal.operators.OperatorDoOnEach;
import rx.internal.operators.OperatorFilter;
import rx.internal.operators.OperatorMap;
import rx.internal.operators.OperatorObserveOn;

public class Observable<T> {
    /** Run for each subscriber: pushes the stream's values to it. */
    public interface OnSubscribe<T> extends Action1<Subscriber<? super T>> {
    }

    /** Builds, for a downstream subscriber, the subscriber that the upstream stream is given. */
    public interface Operator<R, T> extends Func1<Subscriber<? super R>, Subscriber<? super T>> {
    }

    final OnSubscribe<T> onSubscribe;

    protected Observable(OnSubscribe<T> f) {
        this.onSubscribe = f;
    }

    public static <T> Observable<T> create(OnSubscribe<T> f) {
        return new Observable<T>(f);
    }

    /** Gives the one value, then completes. */
    public static <T> Observable<T> just(final T value) {
        return create((Subscriber<? super T> s) -> {
            if (!s.isUnsubscribed()) {
                s.onNext(value);
                if (!s.isUnsubscribed()) {
                    s.onCompleted();
                }
            }
        });
    }

    public final <R> Observable<R> lift(final Operator<? extends R, ? super T> operator) {
        return new Observable<R>((Subscriber<? super R> o) -> {
            try {
                unsafeSubscribe(operator.call(o));
            } catch (Throwable e) {
                rethrowIfFatal(e);
                o.onError(e);
            }
        });
    }

    /** Delivers the values, in order, on the scheduler's thread. */
    public final Observable<T> observeOn(Scheduler scheduler) {
        return lift(new OperatorObserveOn<T>(scheduler));
    }

    /** Subscribes to this stream on the scheduler's thread. */
    public final Observable<T> subscribeOn(final Scheduler scheduler) {
        return create((Subscriber<? super T> subscriber) -> {
            final Scheduler.Worker worker = scheduler.createWorker();
            subscriber.add(worker);
            worker.schedule(() -> unsafeSubscribe(subscriber));
        });
    }

    /** Gives each value and the completion later, on the computation scheduler. */
    public final Observable<T> delay(long delay, TimeUnit unit) {
        return lift(new OperatorDelay<T>(delay, unit, rx.schedulers.Schedulers.computation()));
    }

    public final Observable<T> filter(Func1<? super T, Boolean> predicate) {
        return lift(new OperatorFilter<T>(predicate));
    }

    public final <R> Observable<R> map(Func1<? super T, ? extends R> func) {
        return lift(new OperatorMap<T, R>(func));
    }

    /** Calls the action with the error before passing it on. */
    public final Observable<T> doOnError(Action1<Throwable> onError) {
        return lift(new OperatorDoOnEach<T>(new ErrorAction<T>(onError)));
    }

    /** With no error action, an error throws OnErrorNotImplementedException. */
    public final Subscription subscribe(Action1<? super T> onNext) {
        if (onNext == null) {
            throw new IllegalArgumentException("onNext can not be null");
        }
        return subscribeSafely(new ActionSubscriber<T>(onNext, null));
    }

    public final Subscription subscribe(Action1<? super T> onNext, Action1<Throwable> onError) {
        if (onNext == null) {
            throw new IllegalArgumentException("onNext can not be null");
        }
        if (onError == null) {
            throw new IllegalArgumentException("onError can not be null");
        }
        return subscribeSafely(new ActionSubscriber<T>(onNext, onError));
    }

    /** Subscribes without the safety wrapper: for operators. */
    public final Subscription unsafeSubscribe(Subscriber<? super T> subscriber) {
        try {
            onSubscribe.call(subscriber);
        } catch (Throwable e) {
            rethrowIfFatal(e);
            subscriber.onError(e);
        }
        return subscriber;
    }

    private Subscription subscribeSafely(Subscriber<? super T> subscriber) {
        return unsafeSubscribe(new SafeSubscriber<T>(subscriber));
    }

    private static void rethrowIfFatal(Throwable e) {
        if (e instanceof OnErrorNotImplementedException) {
            throw (OnErrorNotImplementedException) e;
        }
    }

    /** The observer of doOnError: acts on the error only. */
    private static final class ErrorAction<T> implements Observer<T> {
        private final Action1<Throwable> onError;

        ErrorAction(Action1<Throwable> onError) {
            this.onError = onError;
        }

        @Override
        public void onNext(T t) {
        }

        @Override
        public void onError(Throwable e) {
            onError.call(e);
        }

        @Override
        public void onCompleted() {
        }
    }

    /** The subscriber made from subscribe's actions. */
    private static final class ActionSubscriber<T> extends Subscriber<T> {
        private final Action1<? super T> onNext;
        private final Action1<Throwable> onError;

        ActionSubscriber(Action1<? super T> onNext, Action1<Throwable> onError) {
            this.onNext = onNext;
            this.onError = onError;
        }

        @Override
        public void onNext(T t) {
            onNext.call(t);
        }

        @Override
        public void onError(Throwable e) {
            if (onError == null) {
                throw new OnErrorNotImplementedException(e);
            }
            onError.call(e);
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * Keeps the contract for the subscriber it wraps: nothing after a terminal event, a failing
     * onNext becomes onError, and everything is unsubscribed once terminated.
     */
    private static final class SafeSubscriber<T> extends Subscriber<T> {
        private final Subscriber<? super T> actual;
        private boolean done;

        SafeSubscriber(Subscriber<? super T> actual) {
            super(actual);
            this.actual = actual;
        }

        @Override
        public void onNext(T t) {
            try {
                if (!done) {
                    actual.onNext(t);
                }
            } catch (Throwable e) {
                rethrowIfFatal(e);
                onError(e);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!done) {
                done = true;
                try {
                    actual.onError(e);
                } finally {
                    unsubscribe();
                }
            }
        }

        @Override
        public void onCompleted() {
            if (!done) {
                done = true;
                try {
                    actual.onCompleted();
                } catch (Throwable e) {
                    rethrowIfFatal(e);
                    actual.onError(e);
                } finally {
                    unsubscribe();
                }
            }
        }
    }
}
