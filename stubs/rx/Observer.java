// Stand-in for RxJava 1 (rx): receives a stream's values, then at most one error or completion.
// Named as the project calls them: a_ is onNext, a(Throwable) onError and k_ onCompleted.
package rx;

public interface Observer<T> {
    /** onNext */
    void a_(T t);

    /** onError */
    void a(Throwable e);

    /** onCompleted */
    void k_();
}
