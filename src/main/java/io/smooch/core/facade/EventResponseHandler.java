/*
 * Decodes an event-post response into ConversationUpdatedResponse and forwards it as an
 * EventResponse, with no poll interval attached. A null callback skips decoding entirely.
 */
package io.smooch.core.facade;

import io.smooch.core.model.ConversationUpdatedResponse;
import io.smooch.core.model.response.EventResponse;

import java.util.Map;

class EventResponseHandler implements ApiClient.ResponseHandler
{
  final SmoochApiClient smoochApiClient;
  final ResponseCallback callback;

  EventResponseHandler(SmoochApiClient smoochApiClient, ResponseCallback callback)
  {
    this.smoochApiClient = smoochApiClient;
    this.callback = callback;
  }

  @Override
  public void onResponse(int code, Map<String, String> headers, String body)
  {
    if (callback != null)
    {
      callback.onResponse(new EventResponse(code, headers, smoochApiClient.client.serializer.unmarshal(body, ConversationUpdatedResponse.class)));
    }
  }
}
