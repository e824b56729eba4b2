// Stand-in for OkHttp 2 (com.squareup.okhttp): a Content-Type value such as "text/plain; charset=utf-8".
package com.squareup.okhttp;

import java.nio.charset.Charset;

/**
 * Needs a type/subtype pair and keeps the last charset parameter. A parameter without = is skipped
 * here, where OkHttp's parse returns null.
 */
public final class MediaType {
    private final String mediaType;
    private final String charset;

    private MediaType(String mediaType, String charset) {
        this.mediaType = mediaType;
        this.charset = charset;
    }

    /** The media type of the given text, or null when it is not one. */
    public static MediaType parse(String string) {
        String[] parts = string.split(";");
        String[] typeAndSubtype = parts[0].trim().split("/");
        if (typeAndSubtype.length != 2 || typeAndSubtype[0].isEmpty() || typeAndSubtype[1].isEmpty()) {
            return null;
        }
        String charset = null;
        for (int i = 1; i < parts.length; i++) {
            String parameter = parts[i].trim();
            int eq = parameter.indexOf('=');
            if (eq > 0 && parameter.substring(0, eq).trim().equalsIgnoreCase("charset")) {
                charset = parameter.substring(eq + 1).trim().replace("\"", "");
            }
        }
        return new MediaType(string, charset);
    }

    Charset charset(Charset defaultValue) {
        return charset != null ? Charset.forName(charset) : defaultValue;
    }

    @Override
    public String toString() {
        return mediaType;
    }
}
