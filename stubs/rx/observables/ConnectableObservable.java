// Stand-in for RxJava 1 (rx.observables): a stream shared by its subscribers, which starts only
// when connected.
package rx.observables;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public abstract class ConnectableObservable<T> extends Observable<T> {
    protected ConnectableObservable(OnSubscribe<T> onSubscribe) {
        super(onSubscribe);
    }

    /**
     * Starts the shared stream unless it runs already, and hands the subscription that stops it
     * to the given action.
     */
    public abstract void connect(Action1<? super Subscription> connection);
}
