// Part of the stand-in for the app's account server and SNTP time server: the SNTP answer on loopback UDP.
package server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.LongSupplier;

/**
 * Answers SNTP requests (48-byte NTP packets) on a loopback UDP port with the server's clock: a
 * server-mode reply whose originate timestamp echoes the request's transmit timestamp, and whose
 * receive and transmit timestamps are the server's time.
 */
final class SntpServer {

  /** Seconds from 1900-01-01 (NTP's epoch) to 1970-01-01. */
  private static final long NTP_EPOCH_OFFSET = 0x83AA7E80L;

  private final DatagramSocket socket;
  private final LongSupplier clock;
  private final Thread thread;

  SntpServer(int port, LongSupplier clock) throws IOException {
    this.clock = clock;
    this.socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    this.thread = new Thread(this::serve, "sntp-stand-in");
    this.thread.setDaemon(true);
    this.thread.start();
  }

  int port() {
    return socket.getLocalPort();
  }

  void stop() {
    socket.close();
  }

  private void serve() {
    byte[] buffer = new byte[512];
    while (!socket.isClosed()) {
      DatagramPacket request = new DatagramPacket(buffer, buffer.length);
      try {
        socket.receive(request);
      } catch (IOException e) {
        return;
      }
      long received = clock.getAsLong();
      if (request.getLength() < 48) continue;
      int mode = buffer[0] & 0x7;
      if (mode != 3) continue; // client requests only
      int version = (buffer[0] >> 3) & 0x7;

      byte[] reply = new byte[48];
      reply[0] = (byte) ((version << 3) | 4); // no leap warning, same version, server mode
      reply[1] = 1; // stratum 1: its own clock
      reply[2] = buffer[2]; // poll interval as asked
      reply[3] = (byte) -20; // precision of about a microsecond
      reply[12] = 'L';
      reply[13] = 'O';
      reply[14] = 'C';
      reply[15] = 'L';
      writeTimestamp(reply, 16, received);
      System.arraycopy(buffer, 40, reply, 24, 8); // originate = the client's transmit time
      writeTimestamp(reply, 32, received);
      writeTimestamp(reply, 40, clock.getAsLong());
      try {
        socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
      } catch (IOException e) {
        if (socket.isClosed()) return;
      }
    }
  }

  private static void writeTimestamp(byte[] buffer, int offset, long millis) {
    long seconds = millis / 1000 + NTP_EPOCH_OFFSET;
    long fraction = (millis % 1000) * 0x100000000L / 1000;
    for (int i = 0; i < 4; i++) {
      buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
      buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
    }
  }
}
