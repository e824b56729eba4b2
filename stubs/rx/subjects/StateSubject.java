// Stand-in for RxJava 1 (rx.subjects): the Observer side the three subjects share, pushing into
// their SubjectState, and whether it ended with an error.
package rx.subjects;

abstract class StateSubject<T> extends Subject<T, T> {
    private final SubjectState<T> state;

    StateSubject(SubjectState<T> state) {
        super(state);
        this.state = state;
    }

    @Override
    public void onNext(T value) {
        state.onNext(value);
    }

    @Override
    public void onError(Throwable e) {
        state.onError(e);
    }

    /** Whether the subject has ended with an error. */
    public boolean hasThrowable() {
        return state.throwable() != null;
    }

    @Override
    public void onCompleted() {
        state.onCompleted();
    }
}
