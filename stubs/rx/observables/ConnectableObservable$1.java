// Stand-in for RxJava 1 (rx.observables): the action that connect() uses to catch the connection's
// subscription, keeping it in the first slot of the given array.
package rx.observables;

import rx.Subscription;
import rx.functions.Action1;

public final class ConnectableObservable$1 implements Action1<Subscription> {
    final ConnectableObservable<?> a;
    final Subscription[] b;

    public ConnectableObservable$1(ConnectableObservable<?> observable, Subscription[] out) {
        this.a = observable;
        this.b = out;
    }

    @Override
    public void call(Subscription connection) {
        b[0] = connection;
    }
}
