// Stand-in for RxJava 1 (rx.subjects): what the three subjects share. It keeps the subscribers,
// the values that new subscribers are to be given first (none, the latest, or all), and the
// terminal event. Values and subscriptions are handled one at a time, so a new subscriber gets
// the kept values exactly once and in order before any later value.
package rx.subjects;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.internal.util.ActionSubscription;

final class SubjectState<T> implements Observable.OnSubscribe<T> {
    static final int KEEP_NONE = 0;
    static final int KEEP_LATEST = 1;
    static final int KEEP_ALL = 2;

    private final int keep;
    private final List<T> kept = new ArrayList<>();
    private final List<Subscriber<? super T>> subscribers = new CopyOnWriteArrayList<>();
    private boolean done;
    private Throwable error;

    SubjectState(int keep) {
        this.keep = keep;
    }

    @Override
    public void call(final Subscriber<? super T> child) {
        synchronized (this) {
            if (keep == KEEP_ALL || (keep == KEEP_LATEST && !done)) {
                for (T value : kept) {
                    if (child.isUnsubscribed()) {
                        return;
                    }
                    child.onNext(value);
                }
            }
            if (done) {
                if (error != null) {
                    child.onError(error);
                } else {
                    child.onCompleted();
                }
                return;
            }
            subscribers.add(child);
        }
        child.add(new ActionSubscription(() -> subscribers.remove(child)));
    }

    synchronized Throwable throwable() {
        return error;
    }

    synchronized void onNext(T value) {
        if (done) {
            return;
        }
        if (keep == KEEP_LATEST) {
            kept.clear();
        }
        if (keep != KEEP_NONE) {
            kept.add(value);
        }
        for (Subscriber<? super T> subscriber : subscribers) {
            subscriber.onNext(value);
        }
    }

    synchronized void onError(Throwable e) {
        if (done) {
            return;
        }
        done = true;
        error = e;
        for (Subscriber<? super T> subscriber : terminate()) {
            subscriber.onError(e);
        }
    }

    synchronized void onCompleted() {
        if (done) {
            return;
        }
        done = true;
        for (Subscriber<? super T> subscriber : terminate()) {
            subscriber.onCompleted();
        }
    }

    private List<Subscriber<? super T>> terminate() {
        List<Subscriber<? super T>> last = new ArrayList<>(subscribers);
        subscribers.clear();
        return last;
    }
}
