// Stand-in for OkHttp 2 (com.squareup.okhttp): an HTTP response: status and body.
package com.squareup.okhttp;

public final class Response {
    private final Request request;
    private final int code;
    private final String message;
    private final ResponseBody body;

    Response(Request request, int code, String message, ResponseBody body) {
        this.request = request;
        this.code = code;
        this.message = message;
        this.body = body;
    }

    /** True for a 2xx status. */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public ResponseBody body() {
        return body;
    }

    @Override
    public String toString() {
        return "Response{protocol=http/1.1, code=" + code + ", message=" + message + ", url=" + request.url() + '}';
    }
}
