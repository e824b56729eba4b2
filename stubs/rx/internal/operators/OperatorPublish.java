// Stand-in for RxJava 1 (rx.internal.operators): publish, sharing one subscription to the source
// among all subscribers. Subscribers join the current (or next) connection; connecting subscribes
// to the source once, and each value goes to every subscriber of that connection. When the source
// ends or the connection is unsubscribed, the next connect starts a new one.
package rx.internal.operators;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.internal.util.ActionSubscription;
import rx.observables.ConnectableObservable;

public final class OperatorPublish<T> extends ConnectableObservable<T> {
    private final Observable<? extends T> source;
    private final AtomicReference<PublishSubscriber<T>> current;

    /** The published form of source. */
    public static <T> ConnectableObservable<T> create(Observable<? extends T> source) {
        final AtomicReference<PublishSubscriber<T>> current = new AtomicReference<>();
        OnSubscribe<T> onSubscribe = (Subscriber<? super T> child) -> {
            while (true) {
                PublishSubscriber<T> ps = current.get();
                if (ps == null || ps.isUnsubscribed()) {
                    PublishSubscriber<T> fresh = new PublishSubscriber<T>(current);
                    if (!current.compareAndSet(ps, fresh)) {
                        continue;
                    }
                    ps = fresh;
                }
                if (ps.addChild(child)) {
                    return;
                }
            }
        };
        return new OperatorPublish<T>(onSubscribe, source, current);
    }

    private OperatorPublish(OnSubscribe<T> onSubscribe, Observable<? extends T> source,
            AtomicReference<PublishSubscriber<T>> current) {
        super(onSubscribe);
        this.source = source;
        this.current = current;
    }

    @Override
    public void connect(Action1<? super Subscription> connection) {
        PublishSubscriber<T> ps;
        while (true) {
            ps = current.get();
            if (ps == null || ps.isUnsubscribed()) {
                PublishSubscriber<T> fresh = new PublishSubscriber<T>(current);
                if (!current.compareAndSet(ps, fresh)) {
                    continue;
                }
                ps = fresh;
            }
            break;
        }
        boolean doConnect = ps.startConnecting();
        connection.call(ps);
        if (doConnect) {
            source.unsafeSubscribe(ps);
        }
    }

    private static final class PublishSubscriber<T> extends Subscriber<T> {
        private final AtomicReference<PublishSubscriber<T>> current;
        private final List<Subscriber<? super T>> children = new CopyOnWriteArrayList<>();
        private boolean connecting;
        private boolean terminated;

        PublishSubscriber(AtomicReference<PublishSubscriber<T>> current) {
            this.current = current;
            // Unsubscribing here only clears current if it still points to this connection; RxJava
            // 1 also marks the connection terminated at that moment, so joining a disconnected
            // connection fails there but addChild still succeeds in this stub.
            add(new ActionSubscription(this::leave));
        }

        private void leave() {
            current.compareAndSet(this, null);
        }

        synchronized boolean startConnecting() {
            if (connecting) {
                return false;
            }
            connecting = true;
            return true;
        }

        boolean addChild(final Subscriber<? super T> child) {
            synchronized (this) {
                if (terminated) {
                    return false;
                }
                children.add(child);
            }
            child.add(new ActionSubscription(() -> children.remove(child)));
            return true;
        }

        private List<Subscriber<? super T>> terminate() {
            leave();
            synchronized (this) {
                terminated = true;
                List<Subscriber<? super T>> last = new ArrayList<>(children);
                children.clear();
                return last;
            }
        }

        @Override
        public void onNext(T t) {
            // RxJava 1 queues values and hands each child only as many as it has requested; here
            // each value goes straight to every child.
            for (Subscriber<? super T> child : children) {
                child.onNext(t);
            }
        }

        @Override
        public void onError(Throwable e) {
            try {
                for (Subscriber<? super T> child : terminate()) {
                    child.onError(e);
                }
            } finally {
                unsubscribe();
            }
        }

        @Override
        public void onCompleted() {
            try {
                for (Subscriber<? super T> child : terminate()) {
                    child.onCompleted();
                }
            } finally {
                unsubscribe();
            }
        }
    }
}
