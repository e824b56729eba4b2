// Stand-in for RxJava 1 (rx.functions): an action with one argument.
package rx.functions;

public interface Action1<T> {
    void call(T t);
}
