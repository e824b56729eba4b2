// Stand-in for RxJava 1 (rx.subjects): both an Observer that values are pushed into and an
// Observable that hands them on to its subscribers.
package rx.subjects;

import rx.Observable;
import rx.Observer;

public abstract class Subject<T, R> extends Observable<R> implements Observer<T> {
    protected Subject(OnSubscribe<R> onSubscribe) {
        super(onSubscribe);
    }
}
