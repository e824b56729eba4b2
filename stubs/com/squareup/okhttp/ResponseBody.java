// Stand-in for OkHttp 2 (com.squareup.okhttp): the content of a response.
package com.squareup.okhttp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class ResponseBody {
    private final MediaType contentType;
    private final byte[] content;

    ResponseBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    /** The content as text, in the charset of its media type or else UTF-8. */
    public String string() throws IOException {
        return new String(content, contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8);
    }
}
