// Stand-in for RxJava 1 (rx.exceptions): thrown when a stream fails and its subscriber was given
// no error action.
package rx.exceptions;

public class OnErrorNotImplementedException extends RuntimeException {
    public OnErrorNotImplementedException(Throwable e) {
        super(e != null ? e.getMessage() : null, e != null ? e : new NullPointerException());
    }
}
