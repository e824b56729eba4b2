// Stand-in for okio (okio): an immutable sequence of bytes.
package okio;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class ByteString {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private final byte[] data;

    private ByteString(byte[] data) {
        this.data = data;
    }

    /** The bytes of the text in UTF-8. */
    public static ByteString encodeUtf8(String s) {
        if (s == null) {
            throw new IllegalArgumentException("s == null");
        }
        return new ByteString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** The bytes decoded as UTF-8. */
    public String utf8() {
        return new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof ByteString && Arrays.equals(((ByteString) o).data, data));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    /** The size and, for up to 16 bytes, the hex digits; for more, their MD5 in hex. */
    @Override
    public String toString() {
        if (data.length == 0) {
            return "[size=0]";
        }
        if (data.length <= 16) {
            return "[size=" + data.length + " data=" + hex(data) + "]";
        }
        try {
            return "[size=" + data.length + " md5=" + hex(MessageDigest.getInstance("MD5").digest(data)) + "]";
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    private static String hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
