// Stand-in for jdeferred (org.jdeferred): called once a promise is settled, whether it was
// resolved or rejected.
package org.jdeferred;

public interface AlwaysCallback {
    /** onAlways */
    void a();
}
