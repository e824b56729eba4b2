// Stand-in for RxJava 1 (rx.observables): the action that connect() uses to catch the connection's
// subscription, keeping it in the first slot of the given array.
package rx.observables;

import rx.Subscription;
import rx.functions.Action1;

public final class ConnectionCapture implements Action1<Subscription> {
    final Subscription[] out;

    public ConnectionCapture(Subscription[] out) {
        this.out = out;
    }

    @Override
    public void call(Subscription connection) {
        out[0] = connection;
    }
}
