// Stand-in for jdeferred (org.jdeferred): the writing side of a deferred value.
package org.jdeferred;

public interface Deferred<D, F, P> extends Promise<D, F, P> {
    Deferred<D, F, P> resolve(D resolve);

    Deferred<D, F, P> reject(F reject);

    /** This deferred's reading side. */
    Promise<D, F, P> promise();
}
