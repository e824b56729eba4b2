// Stand-in for jdeferred (org.jdeferred): called with the reason a promise is rejected with.
package org.jdeferred;

public interface FailCallback<F> {
    void onFail(F result);
}
