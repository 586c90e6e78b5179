package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the code calls, which can't be reached here: the NPWP API
 * (api.ceknpwp.example), the chat API (api.smooch.io) and the card-token API (api.stripe.com).
 * One HTTPS server on 127.0.0.1:443 answers all three from stubs/data.json and what it is sent.
 * Runs reach it through -Djdk.net.hosts.file=stubs/hosts and trust its certificate, which the
 * build makes in target/stub.p12, through -Djavax.net.ssl.trustStore.
 */
public class StubServer {
    private static StubServer instance;
    // The charge answers unpaid until a test's own call sets this.
    public static volatile boolean paid;

    public final JsonObject data;
    private final JsonArray appUsers = new JsonArray();
    private final Map<String, JsonObject> conversations = new HashMap<>();
    private final Gson gson = new Gson();

    private StubServer(JsonObject data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Serving on https://127.0.0.1:443");
    }

    /**
     * Starts the server once in this process.
     */
    public static synchronized StubServer start() throws Exception {
        if (instance == null) {
            StubServer stub = new StubServer(JsonParser.parseReader(new FileReader("stubs/data.json")).getAsJsonObject());
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            char[] password = "changeit".toCharArray();
            try (InputStream in = new FileInputStream("target/stub.p12")) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            MockWebServer server = new MockWebServer();
            server.useHttps(ssl.getSocketFactory(), false);
            // HTTP/1.1 keeps header names as written, as the chat client's lookups expect.
            server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return stub.handle(request);
                }
            });
            server.start(InetAddress.getByName("127.0.0.1"), 443);
            // Kept only once it serves, so a failed start is tried again, not taken as running.
            instance = stub;
        }
        return instance;
    }

    private synchronized MockResponse handle(RecordedRequest request) {
        String body = request.getBody().readUtf8();
        URI uri = URI.create(request.getPath());
        String[] path = uri.getPath().substring(1).split("/");
        Map<String, String> query = form(uri.getRawQuery());
        MockResponse response = new MockResponse().setHeader("Content-Type", "application/json");
        JsonObject answer = new JsonObject();
        int status = 200;

        if (path[0].equals("npwp")) {
            answer = find(data.getAsJsonArray("npwp"), "no", query.get("no"));
        } else if (path[0].equals("version")) {
            JsonElement version = data.getAsJsonObject("versions").get(query.get("package_name"));
            answer = version == null ? null : object("versionCode", version);
        } else if (path.length == 2 && path[1].equals("tokens")) {
            String number = form(body).get("card[number]");
            // Any non-empty card number gets a fresh token, and a missing one gets 404. Stripe
            // checks the number, answering 402 for a bad card, and answers 400 for a missing
            // parameter.
            answer = number == null || number.isEmpty() ? null : object("id", gson.toJsonTree("tok_" + UUID.randomUUID()));
        } else {
            JsonObject app = data.getAsJsonObject("chatApps").getAsJsonObject(request.getHeader("app-token"));
            JsonObject sent = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            JsonObject user = path.length > 2 ? find(appUsers, "_id", path[2]) : null;
            if (user == null && path.length > 2) user = find(appUsers, "userId", path[2]);
            String action = path.length > 3 ? path[3] + (path.length > 4 ? "/" + path[4] : "") : "";

            if (app == null) {
                status = 401;
            } else if (path[1].equals("init")) {
                answer.add("appUser", initUser(sent));
                answer.add("app", app);
            } else if (user == null) {
                answer = null;
            } else if (action.equals("conversation")) {
                answer.add("conversation", conversationOf(user));
                response.setHeader("Poll-Interval", app.get("pollInterval").getAsString());
            } else if (action.equals("conversation/messages")) {
                JsonObject message = sent.deepCopy();
                message.addProperty("_id", UUID.randomUUID().toString());
                message.addProperty("received", System.currentTimeMillis() / 1000.0);
                conversationOf(user).getAsJsonArray("messages").add(message);
                answer.add("message", message);
                answer.add("conversation", conversationOf(user));
            } else if (action.equals("events")) {
                answer.addProperty("conversationUpdated", false);
            } else if (action.equals("pushToken")) {
                user.add("pushToken", sent);
            } else if (action.equals("stripe/transaction")) {
                status = paid ? 200 : 402;
            } else if (request.getMethod().equals("PUT") && action.isEmpty()) {
                for (String key : sent.keySet()) {
                    if (!key.equals("_id")) user.add(key, sent.get(key));
                }
                answer = user;
            } else {
                answer = null;
            }
        }

        if (answer == null && status == 200) status = 404;
        return response.setResponseCode(status).setBody(answer == null ? "{}" : answer.toString());
    }

    /**
     * Finds the app user by userId when one is given, else by device id, and makes one if none.
     */
    private JsonObject initUser(JsonObject request) {
        String userId = request.has("userId") ? request.get("userId").getAsString() : null;
        String deviceId = request.getAsJsonObject("device").get("id").getAsString();
        JsonObject user = userId != null ? find(appUsers, "userId", userId) : find(appUsers, "deviceId", deviceId);
        if (user == null) {
            user = object("_id", gson.toJsonTree(UUID.randomUUID().toString()));
            user.addProperty("deviceId", deviceId);
            if (userId != null) user.addProperty("userId", userId);
            appUsers.add(user);
        }
        return user;
    }

    /**
     * The conversation of an app user; a business reply is a message posted with role appMaker.
     */
    public synchronized JsonObject conversationOf(JsonObject user) {
        String id = user.get("_id").getAsString();
        if (!conversations.containsKey(id)) {
            JsonObject conversation = object("_id", gson.toJsonTree("c_" + id));
            conversation.add("messages", new JsonArray());
            conversations.put(id, conversation);
        }
        return conversations.get(id);
    }

    public synchronized JsonObject findAppUser(String id) {
        return find(appUsers, "_id", id);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            JsonElement field = element.getAsJsonObject().get(key);
            if (field != null && field.getAsString().equals(value)) return element.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }
}
