// Stand-in for RxJava 1 (rx.internal.util): the observer that doOnEach builds, handing each value,
// error and completion to an action as a Notification.
package rx.internal.util;

import rx.Notification;
import rx.Observer;
import rx.functions.Action1;

public final class ActionNotificationObserver<T> implements Observer<T> {
    final Action1<Notification<? super T>> onNotification;

    public ActionNotificationObserver(Action1<Notification<? super T>> onNotification) {
        this.onNotification = onNotification;
    }

    @Override
    public void onNext(T value) {
        onNotification.call(Notification.createOnNext(value));
    }

    @Override
    public void onError(Throwable e) {
        onNotification.call(Notification.<T>createOnError(e));
    }

    @Override
    public void onCompleted() {
        onNotification.call(Notification.<T>createOnCompleted());
    }
}
