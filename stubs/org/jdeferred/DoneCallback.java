// Stand-in for jdeferred (org.jdeferred): called with the value a promise is resolved with.
package org.jdeferred;

public interface DoneCallback<D> {
    void onDone(D result);
}
