// Stand-in for jdeferred (org.jdeferred): the writing side of a deferred value.
package org.jdeferred;

public interface Deferred<D, F, P> extends Promise<D, F, P> {
    Deferred<D, F, P> resolve(D resolve);

    /** Same as {@link #resolve(Object)}. */
    Deferred<D, F, P> a(D resolve);

    Deferred<D, F, P> reject(F reject);

    /** Same as {@link #reject(Object)}. */
    Deferred<D, F, P> b(F reject);

    /** promise(): this deferred's reading side. */
    Promise<D, F, P> a();
}
