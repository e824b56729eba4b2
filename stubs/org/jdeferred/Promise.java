// Stand-in for jdeferred (org.jdeferred): the reading side of a deferred value. Callbacks added
// after the promise has settled run at once.
package org.jdeferred;

public interface Promise<D, F, P> {
    Promise<D, F, P> done(DoneCallback<D> callback);

    Promise<D, F, P> fail(FailCallback<F> callback);

    /** The same as done. */
    Promise<D, F, P> then(DoneCallback<D> callback);

    /** A promise of the filtered value, rejected as this one is. */
    <D_OUT> Promise<D_OUT, F, P> then(DoneFilter<D, D_OUT> filter);

    Promise<D, F, P> always(AlwaysCallback callback);
}
