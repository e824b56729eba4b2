// Stand-in for RxJava 1 (rx.subscriptions): a group of subscriptions unsubscribed together. Once
// unsubscribed, every subscription added later is unsubscribed at once.
package rx.subscriptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;

public final class CompositeSubscription implements Subscription {
    /** The held subscriptions; null when there are none. Guarded by this. */
    public Set<Subscription> subscriptions;
    public volatile boolean unsubscribed;

    public CompositeSubscription() {
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    public void add(Subscription s) {
        if (s.isUnsubscribed()) {
            return;
        }
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        subscriptions = new HashSet<>(4);
                    }
                    subscriptions.add(s);
                    return;
                }
            }
        }
        s.unsubscribe();
    }

    @Override
    public void unsubscribe() {
        if (!unsubscribed) {
            Collection<Subscription> held;
            synchronized (this) {
                if (unsubscribed) {
                    return;
                }
                unsubscribed = true;
                held = subscriptions;
                subscriptions = null;
            }
            unsubscribeFromAll(held);
        }
    }

    public boolean hasSubscriptions() {
        if (!unsubscribed) {
            synchronized (this) {
                return !unsubscribed && subscriptions != null && !subscriptions.isEmpty();
            }
        }
        return false;
    }

    /** Unsubscribes each one, then rethrows what any of them threw. */
    public static void unsubscribeFromAll(Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }
        List<RuntimeException> errors = null;
        for (Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (RuntimeException e) {
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(e);
            }
        }
        // When more than one unsubscribe throws, this stub rethrows the first with the rest
        // attached as suppressed exceptions, unlike RxJava, which throws a CompositeException
        // holding them all; the stub also catches only RuntimeException, where RxJava collects any
        // Throwable.
        if (errors != null) {
            RuntimeException first = errors.get(0);
            for (int i = 1; i < errors.size(); i++) {
                first.addSuppressed(errors.get(i));
            }
            throw first;
        }
    }
}
