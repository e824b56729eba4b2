// Stand-in for OkHttp 2 (com.squareup.okhttp): the content of a request, with its media type.
package com.squareup.okhttp;

import java.io.IOException;

import okio.BufferedSink;

public class RequestBody {
    private final MediaType contentType;
    private final byte[] content;

    private RequestBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestBody create(MediaType contentType, byte[] content) {
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        return new RequestBody(contentType, content);
    }

    MediaType contentType() {
        return contentType;
    }

    byte[] content() {
        return content;
    }

    /** Writes the content to the sink. */
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content);
    }
}
