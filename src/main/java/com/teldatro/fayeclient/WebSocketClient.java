/*
 * Client side of a WebSocket connection. connect runs a ConnectTask on a new thread, while sends
 * and disconnects are queued as SendTask and DisconnectTask on a single HandlerThread, so they run
 * one at a time in posting order. The package-visible fields (uri, socket, headers, frameBuilder,
 * lock) are the state these task classes read and change. Handshake helpers generate and verify
 * keys and parse status and header lines, and errors reach the listener through mainHandler.
 */
package com.teldatro.fayeclient;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.Header;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicLineParser;
import org.apache.http.message.BasicNameValuePair;

public class WebSocketClient {

  // URI / Socket
  URI uri;
  Socket socket;

  // Listeners
  WebSocketListener listener;
  private Handler mainHandler;

  // Headers
  List<BasicNameValuePair> headers;

  // Frame building
  FrameBuilder frameBuilder;

  // Threading
  private Thread connectThread;
  /**
   * SendTask synchronizes on this lock so that two writes to the socket's output stream never
   * interleave.
   */
  final Object lock = new Object();

  // Handlers to manage work in differing threads
  private HandlerThread socketThread;
  private Handler socketHandler;

  public interface WebSocketListener {
    public void onOpen();
    public void onMessage(String message);
    public void onBinaryMessage(byte[] data);
    public void onError(Exception ex);
    public void onDisconnect(int code, String reason);
  }

  public WebSocketClient(Handler mainHandler, URI uri, WebSocketListener listener, List<BasicNameValuePair> headers) {
    this.mainHandler = mainHandler;
    this.uri = uri;
    this.listener = listener;
    this.headers = headers;
    this.frameBuilder = new FrameBuilder(this);

    // Make a thread for socket-specific functions
    socketThread = new HandlerThread("websocket-thread");
    socketThread.start();
    // socketHandler is bound to the looper of socketThread, so every Runnable posted to it runs on
    // that one background thread.
    socketHandler = new Handler(socketThread.getLooper());
  }

  // Reads one line, dropping '\r'; returns null if the stream ends before '\n'
  String readLine(FrameBuilder.ByteReader reader) throws IOException {
    // A blank line ("\r\n") returns "", which differs from null, the result for a stream that ends
    // before any '\n'. For example, "HTTP/1.1 101\r\n" yields "HTTP/1.1 101", and a partial line
    // cut off by end of stream is discarded.
    int readChar = reader.read();
    if (readChar != -1) {
      StringBuilder lineBuilder = new StringBuilder("");
      while (true) {
        if (readChar == '\n') return lineBuilder.toString();
        else if (readChar != '\r') lineBuilder.append((char) readChar);
        readChar = reader.read();
        if (readChar == -1) return null;
      }
    }
    return null;
  }

  void reportError(final Exception error) {
    // Posting to mainHandler moves error delivery off the socket and connect threads onto the
    // handler supplied by the caller.
    mainHandler.post(new ErrorNotifier(this, error));
  }

  final String computeAcceptKey(String webSocketClientKey) {
    // The WebSocket handshake's fixed GUID is appended to the client key, then SHA-1 hashed and
    // Base64 encoded, giving the value the server is expected to return. trim() removes the
    // newline that Base64.DEFAULT appends.
    String fullKey = webSocketClientKey + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    MessageDigest digest;
    try {
      digest = MessageDigest.getInstance("SHA-1");
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
    digest.update(fullKey.getBytes());
    byte[] hash = digest.digest();
    return Base64.encodeToString(hash, Base64.DEFAULT).trim();
  }

  final StatusLine parseStatusLine(String statusLine) {
    // Null or empty input returns null instead of reaching the parser.
    if (TextUtils.isEmpty(statusLine)) return null;
    return BasicLineParser.parseStatusLine(statusLine, new BasicLineParser());
  }

  final String generateKey() {
    byte[] nonce = new byte[16];
    for (int i = 0; i < nonce.length; i++) {
      // Math.random() * 256 lies in [0, 256), so each cast byte covers all 256 values. The 16
      // bytes encode to a 24-character Base64 key.
      nonce[i] = (byte) (Math.random() * 256);
    }
    return Base64.encodeToString(nonce, Base64.DEFAULT).trim();
  }

  final Header parseHeader(String line) {
    return BasicLineParser.parseHeader(line, new BasicLineParser());
  }

  private static TrustManager[] trustManagers;

  final SSLSocketFactory createSslSocketFactory() throws KeyManagementException,
      NoSuchAlgorithmException {
    // Create an SSL context used to create an SSLSocketFactory
    SSLContext sc = SSLContext.getInstance("TLS");
    sc.init(null, trustManagers, null);
    return sc.getSocketFactory();
  }

  public WebSocketListener getListener() {
    return listener;
  }

  public void sendText(String text) {
    sendBytes(frameBuilder.frame(text));
  }

  void sendBytes(byte[] bytes) {
    // While no socket is set the frame is silently dropped; otherwise it is queued behind any
    // earlier sends and disconnects on the socket thread.
    if (socket != null) {
      socketHandler.post(new SendTask(this, bytes));
    }
  }

  public void connect() {
    // A connect call made while an earlier ConnectTask thread is still alive is ignored.
    if (connectThread == null || !connectThread.isAlive()) {
      connectThread = new Thread(new ConnectTask(this));
      connectThread.start();
    }
  }

  public void disconnect() {
    if (socket != null) {
      // Because the DisconnectTask is queued on the same thread as SendTask, frames posted before
      // disconnect() are written before the socket closes.
      socketHandler.post(new DisconnectTask(this));
    }
  }

}
