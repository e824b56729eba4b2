// Stand-in for RxJava 1 (rx.internal.operators): filter, passing on only the values the predicate
// accepts; what the predicate throws ends the stream with that error.
package rx.internal.operators;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.OnErrorNotImplementedException;
import rx.functions.Func1;

public final class OperatorFilter<T> implements Observable.Operator<T, T> {
    private final Func1<? super T, Boolean> predicate;

    public OperatorFilter(Func1<? super T, Boolean> predicate) {
        this.predicate = predicate;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> child) {
        return new FilterSubscriber<T>(child, predicate);
    }

    private static final class FilterSubscriber<T> extends Subscriber<T> {
        private final Subscriber<? super T> child;
        private final Func1<? super T, Boolean> predicate;

        FilterSubscriber(Subscriber<? super T> child, Func1<? super T, Boolean> predicate) {
            super(child);
            this.child = child;
            this.predicate = predicate;
        }

        @Override
        public void onNext(T t) {
            try {
                if (predicate.call(t)) {
                    child.onNext(t);
                }
            } catch (OnErrorNotImplementedException e) {
                throw e;
            } catch (Throwable e) {
                // The error goes on unchanged; RxJava 1 attaches the failed value to it as last
                // cause and rethrows fatal errors such as VirtualMachineError.
                onError(e);
            }
        }

        @Override
        public void onError(Throwable e) {
            child.onError(e);
        }

        @Override
        public void onCompleted() {
            child.onCompleted();
        }
    }
}
