// Stand-in for RxJava 1 (rx.internal.operators): map, passing each value through a function; what
// the function throws ends the stream with that error.
package rx.internal.operators;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.OnErrorNotImplementedException;
import rx.functions.Func1;

public final class OperatorMap<T, R> implements Observable.Operator<R, T> {
    private final Func1<? super T, ? extends R> transformer;

    public OperatorMap(Func1<? super T, ? extends R> transformer) {
        this.transformer = transformer;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super R> child) {
        return new MapSubscriber<T, R>(child, transformer);
    }

    private static final class MapSubscriber<T, R> extends Subscriber<T> {
        private final Subscriber<? super R> child;
        private final Func1<? super T, ? extends R> transformer;

        MapSubscriber(Subscriber<? super R> child, Func1<? super T, ? extends R> transformer) {
            super(child);
            this.child = child;
            this.transformer = transformer;
        }

        @Override
        public void onNext(T t) {
            try {
                child.onNext(transformer.call(t));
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
