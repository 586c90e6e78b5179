/*
 * Closes the client's socket on the socket thread and nulls the field, so later sendBytes and
 * disconnect calls skip it. A close failure is logged and passed to reportError.
 */
package com.teldatro.fayeclient;

import android.util.Log;

import java.io.IOException;

class DisconnectTask implements Runnable {

  final WebSocketClient client;

  DisconnectTask(WebSocketClient client) {
    this.client = client;
  }

  @Override
  public void run() {
    try {
      if (client.socket != null) {
        client.socket.close();
        // This line is reached only if close() did not throw; after a failure the socket reference
        // stays set.
        client.socket = null;
        Log.i("WebSocketClient", "socket closed");
      }
    } catch (IOException e) {
      Log.e("WebSocketClient", "Error while disconnecting", e);
      client.reportError(e);
    }
  }

}
