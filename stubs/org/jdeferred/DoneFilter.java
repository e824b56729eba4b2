// Stand-in for jdeferred (org.jdeferred): turns a promise's resolved value into the value of the
// promise that then(DoneFilter) returns.
package org.jdeferred;

public interface DoneFilter<D, D_OUT> {
    D_OUT filterDone(D result);
}
