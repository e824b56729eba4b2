// Stand-in for RxJava 1 (rx.subjects): a subject that gives each new subscriber every value pushed
// so far, then every later one; once terminated, new subscribers get only the terminal event after
// the values.
package rx.subjects;

public final class ReplaySubject<T> extends Subject<T, T> {
    private final SubjectState<T> state;

    public static <T> ReplaySubject<T> create() {
        return new ReplaySubject<T>(new SubjectState<T>(SubjectState.KEEP_ALL));
    }

    private ReplaySubject(SubjectState<T> state) {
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
