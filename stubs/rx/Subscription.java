// Stand-in for RxJava 1 (rx): a handle that stops the work or stream it belongs to.
package rx;

public interface Subscription {
    void unsubscribe();

    boolean isUnsubscribed();
}
