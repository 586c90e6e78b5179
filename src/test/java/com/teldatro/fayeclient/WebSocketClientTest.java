/*
 * Tests WebSocketClient against a real WebSocket server running in the same process, and against a
 * raw socket that sends bad handshake replies. Client listener events go into heard as strings and
 * the server's view goes into peerHeard, so each test asserts on both queues in the order events
 * must happen. connect starts the server and waits until it listens, then connects the client
 * twice with one header. tearDown stops whichever server the test started.
 */
package com.teldatro.fayeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.WebSocket;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubserver.Await;

@RunWith(RobolectricTestRunner.class)
public class WebSocketClientTest {
    /**
     * Filled by listener callbacks that may come from another thread, so it is a blocking queue.
     * next waits on it.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    /**
     * What the server saw, in order. take blocks until an entry arrives.
     */
    private final BlockingQueue<String> peerHeard = new LinkedBlockingQueue<>();
    private Peer peer;

    /** A real WebSocket server that echoes texts and tells what it gets. */
    class Peer extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile WebSocket connection;

        Peer() {
            // Port 0 lets the system pick a free port, and getPort gives the real one once the
            // server has started.
            super(new InetSocketAddress("localhost", 0));
        }

        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            connection = conn;
            // Records the requested path and query together with the X-Token header, so a test can
            // check that both reached the server, for example "/faye?v=1 t1".
            peerHeard.add(handshake.getResourceDescriptor() + " " + handshake.getFieldValue("X-Token"));
        }

        public void onMessage(WebSocket conn, String message) {
            peerHeard.add(message);
            // Echoes every text back, so each client send yields one entry in peerHeard and one in
            // heard.
            conn.send(message);
        }

        /**
         * Recorded when the client answers the server's ping.
         */
        public void onWebsocketPong(WebSocket conn, Framedata frame) {
            peerHeard.add("pong");
        }

        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            peerHeard.add("closed");
        }

        public void onError(WebSocket conn, Exception ex) {
            peerHeard.add("error " + ex);
        }

        public void onStart() {
            // The server runs on its own thread, and connect waits on this latch so the client
            // never dials before the port is open.
            started.countDown();
        }
    }

    private final WebSocketClient.WebSocketListener listener = new WebSocketClient.WebSocketListener() {
        public void onOpen() {
            heard.add("open");
        }

        public void onMessage(String message) {
            heard.add(message);
        }

        public void onBinaryMessage(byte[] data) {
            heard.add("binary " + data.length);
        }

        public void onError(Exception ex) {
            heard.add("error");
        }

        public void onDisconnect(int code, String reason) {
            heard.add(code + " " + reason);
        }
    };

    private WebSocketClient connect(String scheme, Peer server) throws Exception {
        peer = server;
        peer.start();
        peer.started.await();
        List<BasicNameValuePair> headers = Collections.singletonList(new BasicNameValuePair("X-Token", "t1"));
        WebSocketClient client = new WebSocketClient(new Handler(Looper.getMainLooper()),
                new URI(scheme + "://localhost:" + peer.getPort() + "/faye?v=1"), listener, headers);
        // Connecting a second time must not open another connection: connectSendsAndEchoes finds
        // only one handshake on the server.
        client.connect();
        client.connect();
        return client;
    }

    private String next() throws InterruptedException {
        Await.until(() -> !heard.isEmpty());
        // The wait above leaves the queue non-empty, so take returns at once.
        return heard.take();
    }

    @After
    public void tearDown() throws Exception {
        if (peer != null) peer.stop();
    }

    /**
     * Also the README's example: connects to a real peer, sends a text, prints the echo and
     * disconnects.
     */
    @Test
    public void connectSendsAndEchoes() throws Exception {
        WebSocketClient client = connect("ws", new Peer());
        assertEquals("open", next());
        assertEquals("/faye?v=1 t1", peerHeard.take());
        // Only one handshake reached the server despite the two connect calls.
        assertTrue(peerHeard.isEmpty());

        client.sendText("halo");
        System.out.println("echo: " + next());
        assertEquals("halo", peerHeard.take());
        // Under RFC 6455 framing, 126 is the first length that needs the 16-bit extended length
        // field and 65536 the first that needs the 64-bit one. These sizes therefore exercise both
        // longer headers in each direction.
        for (int length : new int[] {126, 65536}) {
            String text = String.join("", Collections.nCopies(length, "x"));
            client.sendText(text);
            assertEquals(text, peerHeard.take());
            assertEquals(text, next());
        }

        // A 3-byte binary frame from the server must reach onBinaryMessage with its length.
        peer.connection.send(ByteBuffer.wrap(new byte[3]));
        assertEquals("binary 3", next());
        // A ping from the server must be answered by the client with a pong.
        peer.connection.sendPing();
        assertEquals("pong", peerHeard.take());

        // After disconnect the server sees the close and the client drops its socket. A later send
        // must do nothing, and the empty queue after 200 ms also shows that the client's own
        // disconnect sent no event to the listener.
        client.disconnect();
        assertEquals("closed", peerHeard.take());
        Await.until(() -> client.socket == null);
        client.sendText("late");
        Thread.sleep(200);
        assertTrue(heard.isEmpty());
    }

    @Test
    public void peerCloseGivesCodeAndReason() throws Exception {
        connect("ws", new Peer());
        assertEquals("open", next());
        // A close started by the server reaches onDisconnect with its code and reason, so 4000 and
        // bye give "4000 bye".
        peer.connection.close(4000, "bye");
        assertEquals("4000 bye", next());
    }

    @Test
    public void wssConnectsThroughTls() throws Exception {
        // Loads the server's key pair from a PKCS12 store in the build output and wraps it in a
        // TLS context used only by the server.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream("target/stub.p12"), "changeit".toCharArray());
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are given. Passing null trust managers and a null random source
        // selects the defaults.
        ssl.init(factory.getKeyManagers(), null, null);
        Peer server = new Peer();
        server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        WebSocketClient client = connect("wss", server);
        assertEquals("open", next());
        client.sendText("aman");
        assertEquals("aman", next());
    }

    @Test
    public void refusedHandshakesReportErrorsAndLeaveNoSocket() throws Exception {
        // Two refusals: a status other than 101, and a 101 whose accept key does not match.
        for (String answer : new String[] {"HTTP/1.1 404 Not Found", "HTTP/1.1 101 OK\r\nSec-WebSocket-Accept: wrong"}) {
            try (ServerSocket server = new ServerSocket(0)) {
                WebSocketClient client = new WebSocketClient(new Handler(Looper.getMainLooper()),
                        new URI("ws://localhost:" + server.getLocalPort()), listener, null);
                client.connect();
                try (Socket socket = server.accept(); OutputStream out = socket.getOutputStream()) {
                    // The blank line ends the reply's headers so the client can parse the reply.
                    out.write((answer + "\r\n\r\n").getBytes());
                    // Asserted while the socket is still open, so the error must come from reading
                    // the reply, not from the connection closing.
                    assertEquals("error", next());
                }
                // A refused handshake must leave no socket behind.
                assertNull(client.socket);
            }
        }
    }
}
