// Part of the stand-in for the app's account server and SNTP time server: placeholder PNG icons.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Placeholder icons: a solid square as a PNG, encoded here. */
final class Png {

  private Png() {}

  static byte[] solidSquare(int size, int rgb) {
    byte[] raw = new byte[size * (1 + 3 * size)];
    int i = 0;
    for (int y = 0; y < size; y++) {
      raw[i++] = 0; // filter: none
      for (int x = 0; x < size; x++) {
        raw[i++] = (byte) (rgb >> 16);
        raw[i++] = (byte) (rgb >> 8);
        raw[i++] = (byte) rgb;
      }
    }
    Deflater deflater = new Deflater();
    deflater.setInput(raw);
    deflater.finish();
    ByteArrayOutputStream compressed = new ByteArrayOutputStream();
    byte[] chunk = new byte[8192];
    while (!deflater.finished()) {
      int n = deflater.deflate(chunk);
      compressed.write(chunk, 0, n);
    }
    deflater.end();

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
    byte[] header = new byte[13];
    putInt(header, 0, size);
    putInt(header, 4, size);
    header[8] = 8; // bits per sample
    header[9] = 2; // truecolour RGB
    chunk(out, "IHDR", header);
    chunk(out, "IDAT", compressed.toByteArray());
    chunk(out, "IEND", new byte[0]);
    return out.toByteArray();
  }

  /** A colour picked from a name, so each site keeps its own. */
  static int colorFor(String name) {
    int[] palette = {0x2196F3, 0xE91E63, 0x4CAF50, 0xFF9800, 0x9C27B0, 0x00BCD4, 0xF44336, 0x3F51B5};
    return palette[Math.floorMod(name.hashCode(), palette.length)];
  }

  private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
    byte[] length = new byte[4];
    putInt(length, 0, data.length);
    out.writeBytes(length);
    byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
    out.writeBytes(typeBytes);
    out.writeBytes(data);
    CRC32 crc = new CRC32();
    crc.update(typeBytes);
    crc.update(data);
    byte[] crcBytes = new byte[4];
    putInt(crcBytes, 0, (int) crc.getValue());
    out.writeBytes(crcBytes);
  }

  private static void putInt(byte[] buffer, int offset, int value) {
    buffer[offset] = (byte) (value >>> 24);
    buffer[offset + 1] = (byte) (value >>> 16);
    buffer[offset + 2] = (byte) (value >>> 8);
    buffer[offset + 3] = (byte) value;
  }
}
