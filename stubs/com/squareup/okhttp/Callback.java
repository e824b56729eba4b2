// Stand-in for OkHttp 2 (com.squareup.okhttp): receives the outcome of an enqueued call, on a background thread.
package com.squareup.okhttp;

import java.io.IOException;

public interface Callback {

    /** The request could not be executed: no connection, a timeout, or a cancellation. */
    void onFailure(Request request, IOException e);

    /** A response arrived, whatever its status. */
    void onResponse(Response response) throws IOException;
}
