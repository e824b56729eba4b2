// Stand-in for OkHttp 2 (com.squareup.okhttp): an HTTP request: URL, method and body.
package com.squareup.okhttp;

public final class Request {
    private final String url;
    private final String method;
    private final RequestBody body;

    private Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
    }

    String url() {
        return url;
    }

    String method() {
        return method;
    }

    RequestBody body() {
        return body;
    }

    @Override
    public String toString() {
        return "Request{method=" + method + ", url=" + url + '}';
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private RequestBody body;

        public Builder() {
        }

        /** The URL, which must be http or https. */
        public Builder url(String url) {
            if (url == null) {
                throw new IllegalArgumentException("url == null");
            }
            String lower = url.toLowerCase(java.util.Locale.US);
            // Only the http or https prefix is checked here, so a malformed rest such as a missing
            // host passes; OkHttp parses the whole URL and throws IllegalArgumentException for it.
            if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            this.url = url;
            return this;
        }

        /** A POST of the given body. */
        public Builder post(RequestBody body) {
            if (body == null) {
                throw new IllegalArgumentException("method POST must have a request body.");
            }
            this.method = "POST";
            this.body = body;
            return this;
        }

        /** The request. */
        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
