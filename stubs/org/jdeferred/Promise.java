// Stand-in for jdeferred (org.jdeferred): the reading side of a deferred value. Callbacks added
// after the promise has settled run at once.
package org.jdeferred;

public interface Promise<D, F, P> {
    Promise<D, F, P> done(DoneCallback<D> callback);

    /** Same as {@link #done(DoneCallback)}. */
    Promise<D, F, P> b(DoneCallback<D> callback);

    Promise<D, F, P> fail(FailCallback<F> callback);

    /** Same as {@link #fail(FailCallback)}. */
    Promise<D, F, P> a(FailCallback<F> callback);

    /** then(DoneCallback): the same as done. */
    Promise<D, F, P> a(DoneCallback<D> callback);

    /** then(DoneFilter): a promise of the filtered value, rejected as this one is. */
    <D_OUT> Promise<D_OUT, F, P> a(DoneFilter<D, D_OUT> filter);

    /** always */
    Promise<D, F, P> a(AlwaysCallback callback);
}
