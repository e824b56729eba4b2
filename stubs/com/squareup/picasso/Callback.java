// Stand-in for Picasso (com.squareup.picasso): told on the main thread whether an image loaded.
package com.squareup.picasso;

public interface Callback {

    void onSuccess();

    void onError();
}
