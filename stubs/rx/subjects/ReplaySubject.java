// Stand-in for RxJava 1 (rx.subjects): a subject that gives each new subscriber every value pushed
// so far, then every later one; once terminated, new subscribers get only the terminal event after
// the values.
package rx.subjects;

public final class ReplaySubject<T> extends StateSubject<T> {

    public static <T> ReplaySubject<T> create() {
        return new ReplaySubject<T>(new SubjectState<T>(SubjectState.KEEP_ALL));
    }

    private ReplaySubject(SubjectState<T> state) {
        super(state);
    }
}
