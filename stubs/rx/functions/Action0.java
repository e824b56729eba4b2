// Stand-in for RxJava 1 (rx.functions): an action without arguments.
package rx.functions;

public interface Action0 {
    void call();
}
