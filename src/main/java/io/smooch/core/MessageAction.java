package io.smooch.core;

/**
 * An action offered with a message, such as a link or a payment.
 */
public class MessageAction
{
    private final io.smooch.core.model.MessageAction entity;

    public MessageAction(io.smooch.core.model.MessageAction entity)
    {
        this.entity = entity;
    }

    public String getText()
    {
        return entity.getText();
    }

    io.smooch.core.model.MessageAction getEntity()
    {
        return entity;
    }
}
