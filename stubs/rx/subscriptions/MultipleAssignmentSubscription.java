// Stand-in for RxJava 1 (rx.subscriptions): holds one subscription that can be replaced; once
// unsubscribed, it unsubscribes the held one and any set later.
package rx.subscriptions;

import rx.Subscription;

public final class MultipleAssignmentSubscription implements Subscription {
    private Subscription current;
    private boolean unsubscribed;

    public MultipleAssignmentSubscription() {
    }

    @Override
    public synchronized boolean isUnsubscribed() {
        return unsubscribed;
    }

    @Override
    public void unsubscribe() {
        Subscription held;
        synchronized (this) {
            if (unsubscribed) {
                return;
            }
            unsubscribed = true;
            held = current;
            current = null;
        }
        if (held != null) {
            held.unsubscribe();
        }
    }

    /** Replaces the held subscription (without unsubscribing the previous one). */
    public void set(Subscription s) {
        if (s == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        synchronized (this) {
            if (!unsubscribed) {
                current = s;
                return;
            }
        }
        s.unsubscribe();
    }
}
