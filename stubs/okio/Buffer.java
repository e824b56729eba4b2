// Stand-in for okio (okio): an in-memory byte buffer that is written to and read from.
package okio;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class Buffer {
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public Buffer() {
    }

    /** Appends the bytes. */
    public Buffer write(byte[] source) {
        bytes.write(source, 0, source.length);
        return this;
    }

    /** Removes all bytes and returns them decoded as UTF-8. */
    public String readUtf8() {
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        bytes = new ByteArrayOutputStream();
        return text;
    }
}
