package com.teldatro.fayeclient;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicNameValuePair;

/**
 * Runs on the connect thread: opens the socket, makes the WebSocket handshake, then reads the
 * server's frames until the connection ends. Failures reach the listener through reportError.
 */
class ConnectTask implements Runnable {

  final WebSocketClient client;

  ConnectTask(WebSocketClient client) {
    this.client = client;
  }

  @Override
  public void run() {
    Socket socket = null;
    try {
      URI uri = client.uri;
      boolean secure = "wss".equals(uri.getScheme());
      int port = uri.getPort() != -1 ? uri.getPort() : (secure ? 443 : 80);
      String path = TextUtils.isEmpty(uri.getRawPath()) ? "/" : uri.getRawPath();
      if (!TextUtils.isEmpty(uri.getRawQuery())) {
        path += "?" + uri.getRawQuery();
      }

      socket = secure ? client.createSslSocketFactory().createSocket(uri.getHost(), port)
          : new Socket(uri.getHost(), port);

      String key = client.generateKey();
      StringBuilder request = new StringBuilder()
          .append("GET ").append(path).append(" HTTP/1.1\r\n")
          .append("Upgrade: websocket\r\n")
          .append("Connection: Upgrade\r\n")
          .append("Host: ").append(uri.getHost()).append(':').append(port).append("\r\n")
          .append("Sec-WebSocket-Key: ").append(key).append("\r\n")
          .append("Sec-WebSocket-Version: 13\r\n");
      if (client.headers != null) {
        for (BasicNameValuePair header : client.headers) {
          request.append(header.getName()).append(": ").append(header.getValue()).append("\r\n");
        }
      }
      request.append("\r\n");
      OutputStream output = socket.getOutputStream();
      output.write(request.toString().getBytes(StandardCharsets.UTF_8));
      output.flush();

      FrameBuilder.ByteReader reader = new FrameBuilder.ByteReader(socket.getInputStream());
      StatusLine statusLine = client.parseStatusLine(client.readLine(reader));
      if (statusLine == null) {
        throw new HttpException("Received no reply from server.");
      } else if (statusLine.getStatusCode() != 101) {
        throw new HttpException(statusLine.getStatusCode() + " " + statusLine.getReasonPhrase());
      }

      boolean accepted = false;
      String line;
      while (!TextUtils.isEmpty(line = client.readLine(reader))) {
        Header header = client.parseHeader(line);
        if (header.getName().equalsIgnoreCase("Sec-WebSocket-Accept")) {
          if (!client.computeAcceptKey(key).equals(header.getValue().trim())) {
            throw new HttpException("Bad Sec-WebSocket-Accept header value.");
          }
          accepted = true;
        }
      }
      if (!accepted) {
        throw new HttpException("No Sec-WebSocket-Accept header.");
      }

      client.socket = socket;
      client.getListener().onOpen();
      readFrames(reader);
    } catch (Exception e) {
      // A socket closed by disconnect() ends the read loop quietly; anything else is an error.
      if (socket == null || !socket.isClosed()) {
        Log.e("WebSocketClient", "WebSocket error", e);
        client.reportError(e);
      }
      closeQuietly(socket);
    }
  }

  private void readFrames(FrameBuilder.ByteReader reader) throws IOException {
    // Data of a fragmented message, gathered until its final frame.
    ByteArrayOutputStream message = new ByteArrayOutputStream();
    int messageOpcode = FrameBuilder.OP_TEXT;
    FrameBuilder.Frame frame;
    while ((frame = client.frameBuilder.readFrame(reader)) != null) {
      switch (frame.opcode) {
        case FrameBuilder.OP_TEXT:
        case FrameBuilder.OP_BINARY:
        case FrameBuilder.OP_CONTINUATION:
          if (frame.opcode != FrameBuilder.OP_CONTINUATION) {
            messageOpcode = frame.opcode;
            message.reset();
          }
          message.write(frame.payload);
          if (frame.fin) {
            if (messageOpcode == FrameBuilder.OP_TEXT) {
              client.getListener().onMessage(new String(message.toByteArray(), StandardCharsets.UTF_8));
            } else {
              client.getListener().onBinaryMessage(message.toByteArray());
            }
          }
          break;
        case FrameBuilder.OP_PING:
          client.sendBytes(client.frameBuilder.frame(frame.payload, FrameBuilder.OP_PONG));
          break;
        case FrameBuilder.OP_CLOSE:
          int code = 0;
          String reason = "";
          if (frame.payload.length >= 2) {
            ByteBuffer payload = ByteBuffer.wrap(frame.payload);
            code = payload.getShort() & 0xFFFF;
            reason = StandardCharsets.UTF_8.decode(payload).toString();
          }
          // Answers the close, as the protocol asks, then lets the socket go.
          client.sendBytes(client.frameBuilder.frame(frame.payload, FrameBuilder.OP_CLOSE));
          client.disconnect();
          client.getListener().onDisconnect(code, reason);
          return;
        default:
          break;
      }
    }
    client.disconnect();
    client.getListener().onDisconnect(0, "EOF");
  }

  private static void closeQuietly(Socket socket) {
    try {
      if (socket != null) socket.close();
    } catch (IOException e) {
      Log.w("WebSocketClient", "Error while closing a refused socket", e);
    }
  }

}
