/*
 * Writes one already-framed message to the client's socket and flushes it while holding
 * client.lock. Any failure, including a socket that a disconnect has already nulled, goes to
 * reportError.
 */
package com.teldatro.fayeclient;

import java.io.OutputStream;

class SendTask implements Runnable {

  final WebSocketClient client;

  final byte[] data;

  SendTask(WebSocketClient client, byte[] data) {
    this.client = client;
    this.data = data;
  }

  @Override
  public void run() {
    try {
      synchronized (client.lock) {
        OutputStream outputStream = client.socket.getOutputStream();
        outputStream.write(data);
        outputStream.flush();
      }
    } catch (Exception e) {
      client.reportError(e);
    }
  }

}
