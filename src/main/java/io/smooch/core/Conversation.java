package io.smooch.core;

import android.util.Log;

import io.smooch.core.model.Message.MessageStatus;
import io.smooch.core.service.ConversationService;
import io.smooch.core.utils.StringUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Represents a conversation and the messages it holds.
 */
public class Conversation
{
    /**
     * A delegate can be set to receive call backs about this conversation.
     */
    public interface Delegate
    {
        /**
         * Called when the initialization status of this conversation has changed.
         *
         * @param initializationStatus The new initialization status of the conversation.
         */
        void onInitializationStatusChanged(InitializationStatus initializationStatus);

        /**
         * Called when a sent message has received its upload status.
         *
         * @param message The message sent
         * @param uploadStatus The status of the upload
         */
        void onMessageSent(Message message, MessageUploadStatus uploadStatus);

        /**
         * Called when new messages are fetched (not sent by the user).
         *
         * @param conversation the conversation that received the new messages.
         * @param messages The messages sorted from oldest to newest and only new messages are contained in this list.
         */
        void onMessagesReceived(Conversation conversation, List<Message> messages);

        /**
         * Called when the unread count has changed.
         *
         * @param conversation the conversation that received the new messages.
         * @param unreadCount the number of unread messages.
         */
        void onUnreadCountChanged(Conversation conversation, int unreadCount);

        /**
         * Called when an action should be triggered.
         *
         * @param actionToTrigger {@link MessageAction} for the user to trigger
         * @return true to let the Smooch UI delegate handle the action, false otherwise.
         */
        boolean shouldTriggerAction(MessageAction actionToTrigger);

        /**
         * Called when a payment has been processed.
         *
         * @param action Action that gets processed
         * @param paymentStatus The status of the billing process transaction
         */
        void onPaymentProcessed(MessageAction action, PaymentStatus paymentStatus);
    }

    // The delegate should be null unless the API user has set it.
    private Delegate delegate;
    // The messages known to this conversation
    final List<Message> messages = new LinkedList<>();
    // The conversation we hold
    io.smooch.core.model.Conversation conversation;
    // The delegate for the built-in UI.
    private Delegate smoochUIDelegate;
    // Whether we're currently notifying of a change in messages or not
    private boolean notifying = false;
    // The service for this conversation.
    private final ConversationService service = new ConversationServiceImpl(
        this
    );

    /**
     * Create a new Conversation with the given Conversation model object as source of truth
     *
     * @param conversation Conversation model to based this Conversation on
     */
    Conversation(io.smooch.core.model.Conversation conversation)
    {
        // The constructor needs a non-null model whose message list is also non-null. These
        // asserts run only when assertions are enabled. Without them, a null conversation fails at
        // getMessages() below.
        assert conversation != null;
        assert conversation.getMessages() != null;

        // Store the reference to the given conversation model object
        this.conversation = conversation;

        // Wrap all current messages of the conversation model object
        for (io.smooch.core.model.Message message : conversation.getMessages())
        {
            // Each model message gets one wrapper, in model order. addNewMessages later uses
            // contains on this list, which relies on Message.equals, to tell known messages from
            // new ones.
            messages.add(
                new Message(message)
            );
        }
    }

    /**
     * @return the service of this conversation.
     */
    ConversationService getService()
    {
        // The service is built with this conversation during field initialization, so it exists
        // for the object's whole life.
        return service;
    }

    /**
     * Notify all delegates that this conversation's initialization status has changed.
     *
     * @param initializationStatus The new initialization status.
     */
    void notifyInitializationStatusChanged(InitializationStatus initializationStatus)
    {
        // Each delegate is read once into a local. Replacing a delegate during the first callback
        // therefore does not change who gets the second. The public delegate is always called
        // before the UI delegate.
        Delegate delegate = getDelegate();
        Delegate smoochUIDelegate = getSmoochUIDelegate();
        if (delegate != null)
        {
            delegate.onInitializationStatusChanged(initializationStatus);
        }
        if (smoochUIDelegate != null)
        {
            smoochUIDelegate.onInitializationStatusChanged(initializationStatus);
        }
    }

    /**
     * Notify all delegates that the given message has received an upload status.
     *
     * @param message Message that was sent
     */
    void notifyMessageSent(Message message)
    {
        Delegate delegate = getDelegate();
        Delegate smoochUIDelegate = getSmoochUIDelegate();
        if (delegate != null)
        {
            // The upload status is read from the message at call time, separately for each
            // delegate.
            delegate.onMessageSent(message, message.getUploadStatus());
        }
        if (smoochUIDelegate != null)
        {
            smoochUIDelegate.onMessageSent(message, message.getUploadStatus());
        }
    }

    /**
     * Asks the delegates whether the given action should be triggered.
     *
     * @param actionToTrigger {@link MessageAction} for the user to trigger
     */
    void notifyShouldTriggerAction(MessageAction actionToTrigger)
    {
        Delegate delegate = getDelegate();
        Delegate smoochUIDelegate = getSmoochUIDelegate();

        // First let the public delegate decide if it should be triggered or not
        if (delegate == null || delegate.shouldTriggerAction(actionToTrigger))
        {
            // Then let the UI delegate handle it
            if (smoochUIDelegate != null)
            {
                // The UI delegate's return value is ignored. It is asked only when there is no
                // public delegate or the public one returned true.
                smoochUIDelegate.shouldTriggerAction(actionToTrigger);
            }
        }
    }

    /**
     * Notify all delegates that payment information has been processed
     *
     * @param action        Message action for the process transaction
     * @param paymentStatus Status of the credit card request
     */
    void notifyPaymentProcessed(MessageAction action, PaymentStatus paymentStatus)
    {
        Delegate delegate = getDelegate();
        Delegate smoochUIDelegate = getSmoochUIDelegate();
        if (delegate != null)
        {
            delegate.onPaymentProcessed(action, paymentStatus);
        }
        if (smoochUIDelegate != null)
        {
            smoochUIDelegate.onPaymentProcessed(action, paymentStatus);
        }
    }

    /**
     * Replace the original Conversation model object with the given one
     * to use as our new source of truth
     *
     * @param conversation Conversation model object to use from now on
     */
    void setConversation(io.smooch.core.model.Conversation conversation)
    {
        // The wrapper list is not cleared. Only messages at the end of the new model's list that
        // are not yet wrapped get added. Wrappers for messages missing from the new model stay in
        // the list.
        assert conversation != null;

        // Store the reference to the given conversation model object
        this.conversation = conversation;

        // Notify of new messages from new conversation
        addNewMessages();
    }

    /**
     * Add the new Messages from our current Conversation model object
     */
    void addNewMessages()
    {
        // We're going to keep track of the new messages we added.
        LinkedList<Message> newMessages = new LinkedList<>();

        // First we need to add new messages
        // We iterate backwards from the newest messages in order to detect new ones
        // and to preserve the order in the new messages array.
        List<io.smooch.core.model.Message> messages =
            conversation.getMessages();

        // The iterator starts past the last element, so previous() walks from newest to oldest. On
        // an empty model list hasPrevious is false at once and nothing is added.
        ListIterator<io.smooch.core.model.Message> iterator =
        messages.listIterator(
            messages.size()
        );

        while (iterator.hasPrevious())
        {
            io.smooch.core.model.Message source =
            iterator.previous();

            // Stop at the first message we already knew about
            Message message =
            new Message(source);

            // Scanning stops at the first known message, so only a run at the end of the model
            // list counts as new. With known [a, b] and model [a, b, c, d], the new list is [c,
            // d]. With model [a, x, b, c], only c is added.
            if (this.messages.contains(message))
            {
                break;
            }

            // Add it to the list of new messages
            newMessages.addFirst(message);
        }

        // Notify of the new messages added
        if (!newMessages.isEmpty())
        {
            // Fetch the delegates
            Delegate delegate = getDelegate();
            // Both delegates receive the same newMessages list, in oldest-to-newest order.
            Delegate smoochUIDelegate = getSmoochUIDelegate();

            // Add the new messages to our list
            this.messages.addAll(newMessages);

            // Send out the message received delegate method
            if (delegate != null)
            {
                // Set flag
                notifying = true;

                // Send messages and unread count
                delegate.onMessagesReceived(this, newMessages);
                // While notifying is true, markAsRead and markAllAsRead called from inside
                // onMessagesReceived skip their own unread-count callbacks. This single count,
                // sent afterwards, already includes their changes.
                delegate.onUnreadCountChanged(this, getUnreadCount());

                // Unset flag
                notifying = false;
            }

            // Send out the message received delegate method
            if (smoochUIDelegate != null)
            {
                // Set flag
                notifying = true;

                // Send messages and unread count
                smoochUIDelegate.onMessagesReceived(this, newMessages);
                // The flag is set again for the UI delegate, which gets the same suppression and a
                // freshly computed count.
                smoochUIDelegate.onUnreadCountChanged(this, getUnreadCount());

                // Unset flag
                notifying = false;
            }
        }
    }

    /**
     * @return the {@link Delegate} set by the API user.
     */
    private Delegate getDelegate()
    {
        return delegate;
    }

    /**
     * @return the {@link Delegate} used by Smooch UI.
     */
    private Delegate getSmoochUIDelegate()
    {
        return smoochUIDelegate;
    }

    /**
     * @return an unmodifiable list of messages currently in the conversation.
     */
    public List<Message> getMessages()
    {
        // This is a read-only view backed by the live list. Messages added later show through it,
        // but callers cannot add or remove any.
        return Collections.unmodifiableList(
            messages
        );
    }

    /**
     * @return the number of unread messages in this conversation.
     */
    public int getUnreadCount()
    {
        // Counting reads the model messages, not the wrappers. Both StatusUnread and
        // StatusNotificationShown count as unread. For statuses [Unread, NotificationShown, Read]
        // the result is 2.
        int unreadCount = 0;

        for (io.smooch.core.model.Message message :
             conversation.getMessages())
        {
            MessageStatus status =
                message.getStatus();

            if (status != MessageStatus.StatusUnread &&
                status != MessageStatus.StatusNotificationShown)
            {
                continue;
            }

            unreadCount++;
        }

        return unreadCount;
    }

    /**
     * @param messageToRead the message that has been read.
     */
    public void markAsRead(Message messageToRead)
    {
        // If we don't have that message
        if (!messages.contains(messageToRead))
        {
            // A message not in this conversation is ignored, with no status change and no
            // callbacks.
            return;
        }

        // If this message is already marked as read
        if (messageToRead.isRead())
        {
            // A message that is already read changes nothing and fires no callbacks.
            return;
        }

        // Fetch Smooch
        SmoochInternal smooch =
            Smooch.getSmoochInternal();

        // Fetch listeners
        Delegate delegate =
            getDelegate();

        Delegate smoochUIDelegate =
            getSmoochUIDelegate();

        // Mark that message as read
        messageToRead.getEntity().setStatus(
            MessageStatus.StatusRead
        );

        // Notify Smooch of that change
        if (smooch != null)
        {
            // The status change happens even without an initialized Smooch instance; only this
            // notification is skipped.
            smooch.onConversationUpdated();
        }

        // If we're not in notification mode
        if (!notifying)
        {
            // Notify of the unread count change
            if (delegate != null)
            {
                // During addNewMessages the count is not sent here, because that method sends it
                // right after onMessagesReceived.
                delegate.onUnreadCountChanged(this, getUnreadCount());
            }
            if (smoochUIDelegate != null)
            {
                smoochUIDelegate.onUnreadCountChanged(this, getUnreadCount());
            }
        }
    }

    /**
     * Mark every single message in this conversation as read.
     */
    public void markAllAsRead()
    {
        // Fetch Smooch
        SmoochInternal smooch =
            Smooch.getSmoochInternal();

        // Fetch listeners
        Delegate delegate =
            getDelegate();

        Delegate smoochUIDelegate =
            getSmoochUIDelegate();

        // Mark all messages as read
        for (io.smooch.core.model.Message message :
             conversation.getMessages())
        {
            // Only unread and notification-shown messages change; every other status is left as it
            // is.
            MessageStatus status =
                message.getStatus();

            if (status != MessageStatus.StatusUnread &&
                status != MessageStatus.StatusNotificationShown)
            {
                continue;
            }

            message.setStatus(
                MessageStatus.StatusRead
            );
        }

        // Notify Smooch of the change
        if (smooch != null)
        {
            smooch.onConversationUpdated();
        }

        // If we're not in notification mode
        if (!notifying)
        {
            // Send out the unread count delegate
            int unreadCount =
                getUnreadCount();

            if (delegate != null)
            {
                // After the loop, none of the statuses getUnreadCount counts remain, so the count
                // must be 0. Callbacks fire even if nothing was unread before the call.
                assert unreadCount == 0;

                delegate.onUnreadCountChanged(
                    this, unreadCount
                );
            }
            if (smoochUIDelegate != null)
            {
                assert unreadCount == 0;

                smoochUIDelegate.onUnreadCountChanged(
                    this, unreadCount
                );
            }
        }
    }

    /**
     * Processes a payment with the given card for the given action.
     *
     * @param creditCard New card to process
     * @param action Action related to the process credit card
     *
     */
    public void processPayment(CreditCard creditCard, MessageAction action)
    {
        // Fetch Smooch
        SmoochInternal smooch =
            Smooch.getSmoochInternal();

        // Without an initialized Smooch instance the payment request is dropped, and no delegate
        // is told.
        if (smooch != null)
        {
            smooch.processPayment(
                creditCard, action.getEntity()
            );
        }
    }

    /**
     * @param message message to resend.
     * @return the new message sent in its place, or null if the message did not fail.
     */
    public Message retryMessage(Message message)
    {
        // Only Failed messages can be retried. Any other status logs a warning and returns null.
        // The replacement copies only the text.
        if (message.getUploadStatus() != MessageUploadStatus.Failed)
        {
            Log.w("Conversation", "Tried to retry a message that did not fail.");

            // The message did not fail
            return null;
        }

        // Create a new message with the same contents
        Message messageToResend =
        new Message(
            message.getText()
        );

        // Remove the old message
        conversation.getMessages().remove(
            message.getEntity()
        );

        // The failed message is removed from both the model list and the wrapper list, so the
        // conversation never holds both the old and the new copy.
        messages.remove(
            message
        );

        // Send the message
        sendMessage(messageToResend);
        // If sendMessage returns early, the returned message is in neither list, and the old one
        // is already gone.
        return messageToResend;
    }

    /**
     * The message is now managed by this Conversation in order to route upload status to its delegates.
     *
     * @param message message to send to the conversation.
     */
    public void sendMessage(Message message)
    {
        // Fetch Smooch
        SmoochInternal smooch =
            Smooch.getSmoochInternal();

        // Make sure the message hasn't been uploaded before
        if (message.getUploadStatus() != MessageUploadStatus.Unsent)
        {
            // Only Unsent messages are accepted, so one message object cannot be sent twice
            // through here.
            Log.w("Conversation", "Ignoring a message with upload status different from " +
                                  "MessageUploadStatus.Unsent");

            return;
        }

        // Make sure the message has a text representation
        if (StringUtils.isEmpty(message.getText()) || message.getText().trim().isEmpty())
        {
            // Null, empty or whitespace-only text is rejected. For example, "  " trims to "".
            Log.w("Conversation", "Ignoring a message with no text");

            return;
        }

        // Do not perform anything if not initialized
        if (smooch == null)
        {
            // Without Smooch the message is dropped without a log, and it is added to neither
            // list.
            return;
        }

        // Add the message to the model conversation
        conversation.getMessages().add(
            message.getEntity()
        );

        // Finally, notify Smooch of our message
        messages.add(message);
        // The message enters both lists before the send starts. It shows in getMessages() at once,
        // while still in flight.
        smooch.sendMessage(message.getEntity());
    }

    /**
     * Set the delegate to receive call backs about this conversation.
     *
     * @param delegate the delegate.
     */
    public void setDelegate(Delegate delegate)
    {
        // Passing null removes the public delegate. Callbacks then go only to the UI delegate.
        this.delegate = delegate;
    }

    /**
     * Sets the smooch ui delegate to receive call backs about this conversation.
     *
     * @param delegate the ui delegate.
     */
    public void setSmoochUIDelegate(Delegate delegate)
    {
        // Passing null removes the UI delegate.
        smoochUIDelegate = delegate;
    }

    /**
     * Triggers the action for the user
     *
     * @param actionToTake {@link MessageAction} the user should take
     */
    public void triggerAction(MessageAction actionToTake)
    {
        // The public delegate decides first; the UI delegate is asked only if it agrees or is
        // absent.
        notifyShouldTriggerAction(actionToTake);
    }
}
