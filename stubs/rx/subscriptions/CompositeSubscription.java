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
    /** The held subscriptions (subscriptions); null when there are none. Guarded by this. */
    public Set<Subscription> a;
    /** Whether this group has been unsubscribed (unsubscribed). */
    public volatile boolean b;

    public CompositeSubscription() {
    }

    @Override
    public boolean isUnsubscribed() {
        return b;
    }

    /** add */
    public void a(Subscription s) {
        if (s.isUnsubscribed()) {
            return;
        }
        if (!b) {
            synchronized (this) {
                if (!b) {
                    if (a == null) {
                        a = new HashSet<>(4);
                    }
                    a.add(s);
                    return;
                }
            }
        }
        s.unsubscribe();
    }

    @Override
    public void unsubscribe() {
        if (!b) {
            Collection<Subscription> held;
            synchronized (this) {
                if (b) {
                    return;
                }
                b = true;
                held = a;
                a = null;
            }
            a(held);
        }
    }

    /** Same as {@link #unsubscribe()}. */
    public void b() {
        unsubscribe();
    }

    /** hasSubscriptions */
    public boolean a() {
        if (!b) {
            synchronized (this) {
                return !b && a != null && !a.isEmpty();
            }
        }
        return false;
    }

    /** unsubscribeFromAll: unsubscribes each one, then rethrows what any of them threw. */
    public static void a(Collection<Subscription> subscriptions) {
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
        if (errors != null) {
            RuntimeException first = errors.get(0);
            for (int i = 1; i < errors.size(); i++) {
                first.addSuppressed(errors.get(i));
            }
            throw first;
        }
    }
}
