/*
 * Tests SmoochApiClient in two ways. The first test runs it against the local HTTPS server: init,
 * a user update, an event and a conversation fetch, then two calls with a null user. The second
 * test calls the poll-interval parser, the Gson marshaller and the response handlers directly,
 * feeding the handlers by hand. Every answer goes into the shared answers list, and next() removes
 * answers from its front in arrival order. Each answer is awaited before the next call is sent,
 * which keeps every cast lined up with the call it belongs to.
 */
package io.smooch.core.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import io.smooch.core.facade.impl.GsonMarshaller;
import io.smooch.core.model.AppUser;
import io.smooch.core.model.Message;
import io.smooch.core.model.response.ApiResponse;
import io.smooch.core.model.response.AppUserResponse;
import io.smooch.core.model.response.ConversationResponse;
import io.smooch.core.model.response.EventResponse;
import io.smooch.core.model.response.InitResponse;
import io.smooch.core.model.response.MessageResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Await;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmoochApiClientTest {
    /**
     * Answers in arrival order; the tests read and remove them from the front, and the second test
     * expects it empty again at its end.
     */
    private final List<ApiResponse> answers = new ArrayList<>();
    private final ResponseCallback<ApiResponse> callback = answers::add;

    /**
     * Runs the main looper through Await until an answer is present, then takes the oldest one.
     * The unchecked cast is erased, so a wrong type argument only fails at the call site, as a
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private <T extends ApiResponse> T next() throws InterruptedException {
        Await.until(() -> !answers.isEmpty());
        return (T) answers.remove(0);
    }

    @Test
    public void callsReachServerOrAreRefusedForNullUser() throws Exception {
        StubServer server = StubServer.start();
        ApiClient api = ClientFactory.createApiClient();
        api.setBaseUrl("api.smooch.io");
        // The server picks the app from its chatApps data by this header; an unknown token would
        // get 401 on every call.
        api.setHeaders(Collections.singletonMap("app-token", "app-token-1"));
        SmoochApiClient client = new SmoochApiClient(api);
        client.setToken("user@example.com");
        // The raw ResponseCallback cast lets the one list-backed callback take every response
        // type.
        client.init(Collections.<String, Object>singletonMap("id", "device-api"), (ResponseCallback) callback);
        AppUser user = this.<InitResponse>next().getBody().getAppUser();
        assertEquals("user%40example.com", user.getDisplayName());

        user.setGivenName("Ana");
        // The modified flag is set before the update. The server copies every sent key except _id
        // onto its user, so the assertions below expect the new given name stored there and no
        // modified field at all.
        user.setModified(true);
        client.updateAppUser(user, (ResponseCallback) callback);
        assertEquals("Ana", this.<AppUserResponse>next().getBody().getGivenName());
        assertEquals("Ana", server.findAppUser(user.getAppUserId()).get("givenName").getAsString());
        assertFalse(server.findAppUser(user.getAppUserId()).has("modified"));

        client.postEvent(user, "opened", (ResponseCallback) callback);
        // The server answers every event with conversationUpdated false.
        assertFalse(this.<EventResponse>next().getBody().getConversationUpdated());
        client.getConversation(user, (ResponseCallback) callback);
        // The server sends the app's pollInterval from its data as the Poll-Interval header, and
        // the client parses it into the response; 5 is what the data holds for app-token-1.
        assertEquals(5, this.<ConversationResponse>next().getPollInterval());

        // With a null user the callback must never be answered. The test runs the looper for 300
        // ms and expects the list still empty. This is well inside Await's 10-second limit, so it
        // acts as a plain wait.
        client.getConversation(null, (ResponseCallback) callback);
        client.postEvent(null, "opened", (ResponseCallback) callback);
        long end = System.currentTimeMillis() + 300;
        Await.until(() -> System.currentTimeMillis() > end);
        assertEquals(0, answers.size());
    }

    @Test
    public void pollIntervalMarshallingAndHandlers() {
        // No request is sent in this test; only parsing, marshalling and the handlers are
        // exercised.
        SmoochApiClient client = new SmoochApiClient(new ApiClient(new GsonMarshaller(), null));
        Map<String, String> headers = new HashMap<>();
        // parsePollInterval gives 0 for null headers, for a missing header and for a non-number
        // such as "abc". Otherwise it gives the parsed value, for example 30 from "30".
        assertEquals(0, client.parsePollInterval(null));
        assertEquals(0, client.parsePollInterval(headers));
        headers.put("Poll-Interval", "abc");
        assertEquals(0, client.parsePollInterval(headers));
        headers.put("Poll-Interval", "30");
        assertEquals(30, client.parsePollInterval(headers));

        GsonMarshaller marshaller = new GsonMarshaller();
        Message message = marshaller.unmarshal("{\"_id\":\"m1\",\"text\":\"Hi\",\"status\":\"StatusRead\"}", Message.class);
        // The status string maps to the enum constant of the same name.
        assertEquals(Message.MessageStatus.StatusRead, message.getStatus());
        // Only _id and text are written back out: status is read in but left out when marshalling.
        assertEquals("{\"_id\":\"m1\",\"text\":\"Hi\"}", marshaller.marshal(message));
        // Malformed JSON gives null rather than an exception, and marshalling null gives an empty
        // string.
        assertNull(marshaller.unmarshal("{bad", Message.class));
        assertEquals("", marshaller.marshal(null));

        // The conversation handler also copies the Poll-Interval header into the response; the
        // header map still holds "30" from the parser checks above.
        new ConversationResponseHandler(client, callback).onResponse(200, headers, "{\"conversation\":{\"_id\":\"c1\"}}");
        ConversationResponse conversation = (ConversationResponse) answers.remove(0);
        assertEquals(30, conversation.getPollInterval());
        assertEquals("c1", conversation.getBody().getConversation().getConversationId());
        // Status 0 with a null body still reaches the callback, carrying a null body.
        new MessageResponseHandler(client, callback).onResponse(0, headers, null);
        assertNull(((MessageResponse) answers.remove(0)).getBody());
        // A 402 reaches the callback with its status code rather than being dropped.
        new PushTokenResponseHandler(client, callback).onResponse(402, headers, "{}");
        assertEquals(402, answers.remove(0).getStatusCode());
        // A null callback with a malformed body must not throw; with no callback, nothing can
        // reach the list.
        new InitResponseHandler(client, null).onResponse(200, headers, "{bad");
        assertEquals(0, answers.size());
    }
}
