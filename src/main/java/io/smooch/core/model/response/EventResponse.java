/*
 * Answer whose body is a conversation update read from JSON. It only fixes the body type.
 */
package io.smooch.core.model.response;

import io.smooch.core.model.ConversationUpdatedResponse;

import java.util.Map;

public class EventResponse extends ApiResponse<ConversationUpdatedResponse>
{
  public EventResponse(int statusCode, Map<String, String> headers, ConversationUpdatedResponse body)
  {
    super(statusCode, headers, body);
  }
}
