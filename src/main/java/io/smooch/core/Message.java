package io.smooch.core;

import io.smooch.core.model.Message.MessageStatus;

/**
 * A message of a conversation. Two wrappers are equal when their model messages are.
 */
public class Message
{
    private final io.smooch.core.model.Message entity;

    public Message(io.smooch.core.model.Message entity)
    {
        this.entity = entity;
    }

    /**
     * A new message with the given text, not yet sent.
     */
    public Message(String text)
    {
        this(new io.smooch.core.model.Message());
        entity.setText(text);
        entity.setStatus(MessageStatus.Unsent);
    }

    public String getText()
    {
        return entity.getText();
    }

    /**
     * Messages that came from the server have no upload status of their own and count as Sent.
     */
    public MessageUploadStatus getUploadStatus()
    {
        switch (entity.getStatus())
        {
            case Unsent:
                return MessageUploadStatus.Unsent;
            case SendingFailed:
                return MessageUploadStatus.Failed;
            default:
                return MessageUploadStatus.Sent;
        }
    }

    /**
     * Read unless the status is one of those that Conversation counts as unread.
     */
    public boolean isRead()
    {
        MessageStatus status = entity.getStatus();
        return status != MessageStatus.StatusUnread && status != MessageStatus.StatusNotificationShown;
    }

    io.smooch.core.model.Message getEntity()
    {
        return entity;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Message && entity.equals(((Message) o).entity);
    }

    @Override
    public int hashCode()
    {
        return entity.hashCode();
    }
}
