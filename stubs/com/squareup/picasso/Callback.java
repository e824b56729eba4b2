// Stand-in for Picasso (com.squareup.picasso): told on the main thread whether an image loaded.
// Implementors override either the short names or the published ones; a/b hand on to them.
package com.squareup.picasso;

public interface Callback {

    /** onSuccess */
    default void a() {
        onSuccess();
    }

    /** onError */
    default void b() {
        onError();
    }

    default void onSuccess() {
    }

    default void onError() {
    }
}
