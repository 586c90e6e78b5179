/*
 * Robolectric tests of the library's conversation layer against a stub server: start-up, sending
 * and receiving, retries, payments, delegate order, new-message and unread counting, message
 * matching and push handling. start initializes the library with an app token, attaches a Recorder
 * as delegate and waits for a successful init. It then returns the stub server's JSON for the
 * stored app user, which tests change to steer later answers. Some tests build a Conversation
 * straight from a JSON model without the server, to check its local rules alone.
 */
package io.smooch.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;

import io.smooch.core.facade.PreferenceStore;
import io.smooch.core.facade.impl.GsonMarshaller;
import io.smooch.core.facade.impl.PlainGsonMarshaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Await;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmoochTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder delegate = new Recorder();
    private StubServer server;
    private Conversation conversation;

    /** A delegate that keeps what it hears. */
    static class Recorder implements Conversation.Delegate {
        /**
         * Every callback appends its argument, so tests can assert the order of events, and last
         * reads the newest one.
         */
        final List<Object> heard = new ArrayList<>();
        /**
         * The answer shouldTriggerAction gives. A test flips it to see whether the UI delegate
         * still hears the action.
         */
        boolean trigger = true;

        public void onInitializationStatusChanged(InitializationStatus status) {
            heard.add(status);
        }

        public void onMessageSent(Message message, MessageUploadStatus status) {
            heard.add(status);
        }

        public void onMessagesReceived(Conversation conversation, List<Message> messages) {
            // Copies the list so later changes by the caller do not alter what was recorded.
            heard.add(new ArrayList<>(messages));
        }

        public void onUnreadCountChanged(Conversation conversation, int unreadCount) {
            heard.add(unreadCount);
        }

        public boolean shouldTriggerAction(MessageAction action) {
            heard.add(action);
            return trigger;
        }

        public void onPaymentProcessed(MessageAction action, PaymentStatus status) {
            heard.add(status);
        }

        Object last() {
            return heard.isEmpty() ? null : heard.get(heard.size() - 1);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        // paid is static on the stub server, so it is reset after each test to keep payment
        // outcomes from leaking into the next test.
        StubServer.paid = false;
    }

    /**
     * Opens the preferences named io.smooch with the token as suffix, so a test can read what the
     * library stored for that token.
     */
    private PreferenceStore store(String token) {
        PreferenceStore store = new PreferenceStore(app, new PlainGsonMarshaller());
        store.setPrefsName("io.smooch");
        store.setSuffix(token);
        return store;
    }

    private JsonObject start(String token) throws Exception {
        Smooch.init(app, token);
        conversation = Smooch.getConversation();
        conversation.setDelegate(delegate);
        // Waits for a successful init before reading the stored app user id on the next line.
        Await.until(() -> delegate.heard.contains(InitializationStatus.Success));
        // The returned JSON is the server's live record, so changing it changes later answers, as
        // the retry test does with the id.
        return server.findAppUser(store(token).loadInit().getAppUser().getAppUserId());
    }

    /**
     * Also the README's example: a caller starts the library, sends a message and prints what
     * comes back.
     */
    @Test
    public void startSendsAndReceives() throws Exception {
        JsonObject user = start("app-token-1");
        Message message = new Message("Halo, saya mau tanya");
        conversation.sendMessage(message);
        Await.until(() -> delegate.heard.contains(MessageUploadStatus.Sent));
        System.out.println("sent: " + message.getText() + " as " + message.getEntity().getMessageId());

        JsonObject reply = new JsonObject();
        reply.addProperty("_id", "m-reply");
        reply.addProperty("role", "appMaker");
        reply.addProperty("text", "Tentu, silakan");
        reply.addProperty("received", 1.0);
        // Puts a reply from the app maker straight into the server's copy of this user's
        // conversation.
        server.conversationOf(user).getAsJsonArray("messages").add(reply);
        // Advances the main looper by five seconds so delayed work on it can run and pick up the
        // reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // An Integer as the newest event means the unread count changed after the reply was taken
        // in.
        Await.until(() -> delegate.last() instanceof Integer);
        Message received = conversation.getMessages().get(conversation.getMessages().size() - 1);
        System.out.println("received: " + received.getText());
        assertEquals("Tentu, silakan", received.getText());
        // Only the reply is unread, so the user's own sent message does not count.
        assertEquals(1, conversation.getUnreadCount());

        conversation.markAsRead(received);
        assertEquals(0, delegate.last());
        // Index 1 is the reply, after the sent message at 0, and its read status must have been
        // saved to the preferences.
        assertTrue(store("app-token-1").loadConversation().getMessages().get(1).getStatus()
                == io.smooch.core.model.Message.MessageStatus.StatusRead);

        delegate.heard.clear();
        // Starting again with the same token must restore both messages.
        start("app-token-1");
        assertEquals(2, Smooch.getConversation().getMessages().size());
    }

    @Test
    public void failedSendIsRetriedAndBadMessagesAreIgnored() throws Exception {
        JsonObject user = start("app-token-1");
        String id = user.get("_id").getAsString();
        // With the user's id changed on the server, the send cannot find the user and must fail.
        // The real id is put back afterwards.
        user.addProperty("_id", "gone");
        Message message = new Message("Halo");
        conversation.sendMessage(message);
        Await.until(() -> delegate.heard.contains(MessageUploadStatus.Failed));
        user.addProperty("_id", id);

        int count = conversation.getMessages().size();
        // Sending the failed message again, or a message of only whitespace, must leave the list
        // size unchanged.
        conversation.sendMessage(message);
        conversation.sendMessage(new Message(" "));
        assertEquals(count, conversation.getMessages().size());

        // A retry returns a new message that is sent and replaces the failed one in the list.
        Message retry = conversation.retryMessage(message);
        Await.until(() -> delegate.heard.contains(MessageUploadStatus.Sent));
        assertEquals(MessageUploadStatus.Sent, retry.getUploadStatus());
        assertFalse(conversation.getMessages().contains(message));
    }

    @Test
    public void paymentIsChargedOnlyWhenPaid() throws Exception {
        start("app-token-1");
        MessageAction action = new MessageAction(new GsonMarshaller().unmarshal(
                "{\"_id\":\"a1\",\"text\":\"Bayar\",\"type\":\"buy\",\"amount\":1000}", io.smooch.core.model.MessageAction.class));
        // While paid is false the stub server refuses the charge and the delegate hears Error.
        // After paid is set, the same card and action give Success.
        conversation.processPayment(new CreditCard("4242424242424242", 2030, 12, "123"), action);
        Await.until(() -> delegate.last() == PaymentStatus.Error);
        StubServer.paid = true;
        conversation.processPayment(new CreditCard("4242424242424242", 2030, 12, "123"), action);
        Await.until(() -> delegate.last() == PaymentStatus.Success);
    }

    @Test
    public void publicDelegateDecidesBeforeUiDelegate() {
        Conversation conversation = new Conversation(new io.smooch.core.model.Conversation());
        Recorder ui = new Recorder();
        conversation.setSmoochUIDelegate(ui);
        MessageAction action = new MessageAction(new io.smooch.core.model.MessageAction());
        // Three triggers. With no public delegate, the UI delegate hears the action. With the
        // public delegate answering false, only the public delegate hears it. With it answering
        // true, both hear it. Each recorder therefore ends with two entries.
        conversation.triggerAction(action);
        conversation.setDelegate(delegate);
        delegate.trigger = false;
        conversation.triggerAction(action);
        delegate.trigger = true;
        conversation.triggerAction(action);
        assertEquals(2, ui.heard.size());
        assertEquals(2, delegate.heard.size());
    }

    private static io.smooch.core.model.Conversation model(String json) {
        return new GsonMarshaller().unmarshal(json, io.smooch.core.model.Conversation.class);
    }

    @Test
    public void onlyTrailingUnknownMessagesAreNewAndUnreadIsCounted() {
        Conversation conversation = new Conversation(model("{\"messages\":[{\"_id\":\"a\"},{\"_id\":\"b\"}]}"));
        conversation.setDelegate(delegate);
        // The old list is a, b and the new list is a, x, b, c, d. Only messages after the last
        // known one, b, count as new, so x is not reported while c and d are.
        conversation.setConversation(model("{\"messages\":[{\"_id\":\"a\"},{\"_id\":\"x\"},{\"_id\":\"b\"},"
                + "{\"_id\":\"c\"},{\"_id\":\"d\",\"status\":\"StatusRead\"}]}"));
        List<Message> received = (List<Message>) delegate.heard.get(0);
        assertEquals(2, received.size());
        assertEquals("c", received.get(0).getEntity().getMessageId());
        // Unread counts every message in the whole list not marked read: a, x, b and c give 4,
        // because d is already read.
        assertEquals(4, delegate.heard.get(1));

        // Marking d, which is already read, and then c brings the count to 3. markAllAsRead then
        // reaches 0 and also marks the message objects the delegate received.
        conversation.markAsRead(received.get(1));
        conversation.markAsRead(received.get(0));
        assertEquals(3, delegate.last());
        conversation.markAllAsRead();
        assertEquals(0, delegate.last());
        assertTrue(received.get(0).isRead());
    }

    @Test
    public void messagesWithoutBothIdsMatchOnContentAndShareTheId() {
        // Shared text, author and received time. The two copies differ only in whether _id is
        // present.
        String json = "{\"text\":\"t\",\"authorId\":\"u\",\"received\":1.0";
        io.smooch.core.model.Message withId = new GsonMarshaller().unmarshal(json + ",\"_id\":\"z\"}",
                io.smooch.core.model.Message.class);
        io.smooch.core.model.Message withoutId = new GsonMarshaller().unmarshal(json + "}", io.smooch.core.model.Message.class);
        // Messages match on content when one side lacks an id, and the comparison copies the id z
        // onto the message that had none.
        assertTrue(new Message(withoutId).equals(new Message(withId)));
        assertEquals("z", withoutId.getMessageId());
        // Once the received times differ, the content no longer matches, even though only one side
        // has an id.
        withoutId.setReceived(2.0);
        assertFalse(new Message(withoutId).equals(new Message(new GsonMarshaller().unmarshal(json + "}",
                io.smooch.core.model.Message.class))));
    }

    @Test
    public void gcmTokenReachesServerAndPushesNotify() throws Exception {
        JsonObject user = start("app-token-gcm");
        // Starting with this token must launch the registration service.
        assertEquals(GcmRegistrationIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Runs the service's work directly. The user's push token on the server must then carry
        // this device's id.
        Robolectric.buildIntentService(GcmRegistrationIntentService.class).create().get().onHandleIntent(null);
        Await.until(() -> user.has("pushToken"));
        assertEquals(SmoochInternal.getDeviceId(app), user.getAsJsonObject("pushToken").get("deviceId").getAsString());

        GcmService service = Robolectric.buildService(GcmService.class).create().get();
        Bundle push = new Bundle();
        push.putString("message", "{\"name\":\"Toko\",\"text\":\"Pesanan dikirim\"}");
        // A push without the smoochNotification flag posts nothing. With the flag set to true, one
        // notification shows the name as title and the text as body.
        service.onMessageReceived("sender", push);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        push.putString("smoochNotification", "true");
        service.onMessageReceived("sender", push);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Toko", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pesanan dikirim", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
