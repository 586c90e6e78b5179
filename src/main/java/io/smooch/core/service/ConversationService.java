package io.smooch.core.service;

/**
 * The service that belongs to one conversation.
 */
public interface ConversationService
{
}
