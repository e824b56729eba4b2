// Stand-in for RxJava 1 (rx): the observer that doOnEach builds, handing each value, error and
// completion to an action as a Notification.
package rx;

import rx.functions.Action1;

public final class Observable$9<T> implements Observer<T> {
    final Observable<T> a;
    final Action1<Notification<? super T>> b;

    public Observable$9(Observable<T> observable, Action1<Notification<? super T>> onNotification) {
        this.a = observable;
        this.b = onNotification;
    }

    @Override
    public void onNext(T value) {
        b.call(Notification.createOnNext(value));
    }

    @Override
    public void onError(Throwable e) {
        b.call(Notification.<T>createOnError(e));
    }

    @Override
    public void onCompleted() {
        b.call(Notification.<T>createOnCompleted());
    }
}
