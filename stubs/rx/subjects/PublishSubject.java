// Stand-in for RxJava 1 (rx.subjects): a subject that hands each value to the subscribers present
// when it is pushed; once terminated, new subscribers get only the terminal event.
package rx.subjects;

public final class PublishSubject<T> extends Subject<T, T> {
    private final SubjectState<T> state;

    /** create */
    public static <T> PublishSubject<T> b() {
        return new PublishSubject<T>(new SubjectState<T>(SubjectState.KEEP_NONE));
    }

    private PublishSubject(SubjectState<T> state) {
        super(state);
        this.state = state;
    }

    /** onNext */
    @Override
    public void a_(T value) {
        state.onNext(value);
    }

    /** onError */
    @Override
    public void a(Throwable e) {
        state.onError(e);
    }

    /** onCompleted */
    @Override
    public void k_() {
        state.onCompleted();
    }
}
