// Stand-in for RxJava 1 (rx.subjects): a subject that gives each new subscriber the latest value
// first, then every later one; once terminated, new subscribers get only the terminal event.
package rx.subjects;

public final class BehaviorSubject<T> extends StateSubject<T> {

    public static <T> BehaviorSubject<T> create() {
        return new BehaviorSubject<T>(new SubjectState<T>(SubjectState.KEEP_LATEST));
    }

    private BehaviorSubject(SubjectState<T> state) {
        super(state);
    }
}
