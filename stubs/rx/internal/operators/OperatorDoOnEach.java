// Stand-in for RxJava 1 (rx.internal.operators): doOnEach, telling an observer of each value and
// the terminal event before passing them on.
package rx.internal.operators;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.exceptions.OnErrorNotImplementedException;

public class OperatorDoOnEach<T> implements Observable.Operator<T, T> {
    private final Observer<? super T> doOnEachObserver;

    public OperatorDoOnEach(Observer<? super T> doOnEachObserver) {
        this.doOnEachObserver = doOnEachObserver;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> observer) {
        return new DoOnEachSubscriber<T>(observer, doOnEachObserver);
    }

    private static final class DoOnEachSubscriber<T> extends Subscriber<T> {
        private final Subscriber<? super T> observer;
        private final Observer<? super T> doOnEachObserver;
        private boolean done;

        DoOnEachSubscriber(Subscriber<? super T> observer, Observer<? super T> doOnEachObserver) {
            super(observer);
            this.observer = observer;
            this.doOnEachObserver = doOnEachObserver;
        }

        @Override
        public void onNext(T value) {
            if (done) {
                return;
            }
            try {
                doOnEachObserver.onNext(value);
            } catch (OnErrorNotImplementedException e) {
                throw e;
            } catch (Throwable e) {
                onError(e);
                return;
            }
            observer.onNext(value);
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                return;
            }
            done = true;
            try {
                doOnEachObserver.onError(e);
            } catch (OnErrorNotImplementedException e2) {
                throw e2;
            } catch (Throwable e2) {
                // RxJava 1 sends a CompositeException of both errors here instead of attaching the
                // stream's error as suppressed.
                e2.addSuppressed(e);
                observer.onError(e2);
                return;
            }
            observer.onError(e);
        }

        @Override
        public void onCompleted() {
            if (done) {
                return;
            }
            try {
                doOnEachObserver.onCompleted();
            } catch (OnErrorNotImplementedException e) {
                throw e;
            } catch (Throwable e) {
                onError(e);
                return;
            }
            done = true;
            observer.onCompleted();
        }
    }
}
