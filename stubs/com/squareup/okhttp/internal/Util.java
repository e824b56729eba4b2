// Stand-in for OkHttp 2 (com.squareup.okhttp.internal): shared constants.
package com.squareup.okhttp.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Util {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private Util() {
    }
}
