package io.clef.util;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Queries an NTP server once. Current time is ntpTime + (SystemClock.elapsedRealtime() -
 * lastSyncTime).
 */
public class SntpClient {

  public long ntpTime;
  public long lastSyncTime;

  private long roundTripDelay;

  public final boolean requestTime(String host, int port) {
    DatagramSocket socket = null;
    try {
      socket = new DatagramSocket();
      // receive() then throws after 10 s, and the method returns false.
      socket.setSoTimeout(10000); // 10 seconds
      InetAddress address = InetAddress.getByName(host);
      byte[] buffer = new byte[48];
      DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, port);
      buffer[0] = 0x1B;

      long requestTimestamp = System.currentTimeMillis();
      // Elapsed time is measured on the monotonic clock, so wall-clock changes during the request
      // do not skew it.
      long requestTicks = SystemClock.elapsedRealtime();
      long seconds = requestTimestamp / 1000;
      // Milliseconds become a 32-bit binary fraction. Example: 567 ms gives 567 * 2^32 / 1000.
      long fraction = ((requestTimestamp-1000*seconds)*0x100000000L)/1000;
      // The same constant is subtracted in readTimestamp, so both conversions must stay in step.
      long txTm_s = seconds + 0x83AA7E80L;
      long txTm_f = fraction;
      buffer[40] = (byte) (txTm_s >> 24);
      buffer[41] = (byte) (txTm_s >> 16);
      buffer[42] = (byte) (txTm_s >> 8);
      buffer[43] = (byte) (txTm_s >> 0);
      buffer[44] = (byte) (txTm_f >> 24);
      buffer[45] = (byte) (txTm_f >> 16);
      buffer[46] = (byte) (txTm_f >> 8);
      // The low byte of the fraction is filled at random, not from the time.
      buffer[47] = (byte) (Math.random() * 255.0);

      socket.send(request);
      // read the response
      DatagramPacket response = new DatagramPacket(buffer, buffer.length);
      // The reply overwrites the request in the same buffer.
      socket.receive(response);
      long responseTicks = SystemClock.elapsedRealtime();
      long elapsedRequestTicks = responseTicks - requestTicks;
      long responseTimestamp = requestTimestamp + elapsedRequestTicks;
      // Offsets 24, 32 and 40 hold NTP's originate, receive and transmit timestamps.
      long originateTime = readTimestamp(buffer, 24);
      long receiveTime = readTimestamp(buffer, 32);
      long transmitTime = readTimestamp(buffer, 40);

      long transmissionDelay = transmitTime - responseTimestamp;
      long correction = receiveTime - originateTime;
      // Example: request at 1000, reply at 1100, server receive 1550, transmit 1560 gives 1100 +
      // (460 + 550) / 2 = 1605.
      ntpTime = responseTimestamp + (transmissionDelay + correction) / 2;

      lastSyncTime = responseTicks;
      // The round trip minus server hold time. In the example above: 100 - 10 = 90.
      roundTripDelay = elapsedRequestTicks - (transmitTime - receiveTime);
    } catch (Exception e) {
      // Ignore exceptions
      if (socket != null) socket.close();
      // On any failure, ntpTime and lastSyncTime keep their previous values.
      return false;
    } finally {
      if (socket != null) socket.close();
    }
    return true;
  }

  /**
   * Reads an unsigned 32 bit big endian number from the given offset in the buffer.
   */
  private static long readInt32(byte[] buffer, int offset) {
    // Integers are signed in Java, so we are forced to jump through loops to read a "signed" 32 bit
    // integer as "unsigned" without costing us a byte.
    long[] bytes = new long[4];
    for (int i = 0; i < 4; i++) {
      // Maps a signed byte to 0–255. Example: -1 becomes 127 + 128 = 255.
      int b = buffer[offset + i];
      bytes[i] = (b & 0b10000000) == 0b10000000 ? (b & 0b01111111) + 128 : b;
    }
    // Big-endian: byte 0 is the most significant. Returned as long, so values of 2^31 and above
    // stay positive.
    return bytes[3] + (bytes[1] << 16) + (bytes[0] << 24) + (bytes[2] << 8);
  }

  /**
   * Reads the NTP time stamp from the given offset in the buffer and returns it
   * as a system time (milliseconds since January 1, 1970).
   */
  private static long readTimestamp(byte[] buffer, int offset) {
    long seconds = readInt32(buffer, offset);
    long fraction = readInt32(buffer, offset + 4);
    return ((seconds - 0x83AA7E80L) * 1000 + (fraction * 1000L) / 0x100000000L);
  }
}
