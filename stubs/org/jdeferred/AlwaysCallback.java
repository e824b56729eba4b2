// Stand-in for jdeferred (org.jdeferred): called once a promise is settled, whether it was
// resolved or rejected. Unlike the published onAlways(State, D, R), the callback is given nothing.
package org.jdeferred;

public interface AlwaysCallback {
    void onAlways();
}
