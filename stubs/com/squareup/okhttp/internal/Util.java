// Stand-in for OkHttp 2 (com.squareup.okhttp.internal): shared constants.
package com.squareup.okhttp.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Util {
    /** UTF-8 (UTF_8). */
    public static final Charset c = StandardCharsets.UTF_8;

    private Util() {
    }
}
