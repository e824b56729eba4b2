// Stand-in for RxJava 1 (rx.functions): a function of one argument.
package rx.functions;

public interface Func1<T, R> {
    R call(T t);
}
