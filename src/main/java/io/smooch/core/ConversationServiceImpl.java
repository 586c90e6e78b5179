package io.smooch.core;

import io.smooch.core.service.ConversationService;

class ConversationServiceImpl implements ConversationService
{
  final Conversation conversation;

  ConversationServiceImpl(Conversation conversation)
  {
    this.conversation = conversation;
  }
}
