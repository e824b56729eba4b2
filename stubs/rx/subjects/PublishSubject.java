// Stand-in for RxJava 1 (rx.subjects): a subject that hands each value to the subscribers present
// when it is pushed; once terminated, new subscribers get only the terminal event.
package rx.subjects;

public final class PublishSubject<T> extends StateSubject<T> {

    public static <T> PublishSubject<T> create() {
        return new PublishSubject<T>(new SubjectState<T>(SubjectState.KEEP_NONE));
    }

    private PublishSubject(SubjectState<T> state) {
        super(state);
    }
}
