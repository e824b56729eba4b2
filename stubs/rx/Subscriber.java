// Stand-in for RxJava 1 (rx): an Observer that is also its own Subscription and holds the
// resources to release when it is unsubscribed. A subscriber built on another one shares that
// one's resources, so unsubscribing either releases both.
package rx;

import rx.subscriptions.CompositeSubscription;

public abstract class Subscriber<T> implements Observer<T>, Subscription {
    private final CompositeSubscription subscriptions;

    protected Subscriber() {
        this.subscriptions = new CompositeSubscription();
    }

    protected Subscriber(Subscriber<?> op) {
        this.subscriptions = op.subscriptions;
    }

    /** Releases s when this subscriber is unsubscribed (at once if it already is). */
    public final void add(Subscription s) {
        subscriptions.add(s);
    }

    @Override
    public final void unsubscribe() {
        subscriptions.unsubscribe();
    }

    @Override
    public final boolean isUnsubscribed() {
        return subscriptions.isUnsubscribed();
    }
}
