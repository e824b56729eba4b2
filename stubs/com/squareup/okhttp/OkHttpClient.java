// Stand-in for OkHttp 2 (com.squareup.okhttp): an HTTP client whose calls run over java.net.HttpURLConnection.
package com.squareup.okhttp;

public class OkHttpClient {
    static final int CONNECT_TIMEOUT_MILLIS = 10_000;
    static final int READ_TIMEOUT_MILLIS = 10_000;

    public OkHttpClient() {
    }

    /** A call that will execute the request. */
    public Call newCall(Request request) {
        return new Call(request);
    }
}
