package io.smooch.core;

import io.smooch.core.model.MessageAction2;

/**
 * An action offered with a message, such as a link or a payment.
 */
public class MessageAction
{
    private final MessageAction2 entity;

    public MessageAction(MessageAction2 entity)
    {
        this.entity = entity;
    }

    public String getText()
    {
        return entity.getText();
    }

    MessageAction2 getEntity()
    {
        return entity;
    }
}
