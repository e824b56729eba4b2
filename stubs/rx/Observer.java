// Stand-in for RxJava 1 (rx): receives a stream's values, then at most one error or completion.
package rx;

public interface Observer<T> {
    void onNext(T t);

    void onError(Throwable e);

    void onCompleted();
}
