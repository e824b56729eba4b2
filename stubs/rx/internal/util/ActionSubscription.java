// Stand-in for RxJava 1 (rx.internal): a subscription that runs an action once, when it is first
// unsubscribed.
package rx.internal.util;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscription;
import rx.functions.Action0;

public final class ActionSubscription implements Subscription {
    private final Action0 action;
    private final AtomicBoolean unsubscribed = new AtomicBoolean();

    public ActionSubscription(Action0 action) {
        this.action = action;
    }

    @Override
    public void unsubscribe() {
        if (unsubscribed.compareAndSet(false, true)) {
            action.call();
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed.get();
    }
}
