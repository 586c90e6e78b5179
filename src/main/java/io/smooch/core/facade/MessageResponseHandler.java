/*
 * Decodes a posted-message response into MessageResponseModel and delivers it as a
 * MessageResponse. No poll interval is read, and a null callback skips any work.
 */
package io.smooch.core.facade;

import io.smooch.core.model.MessageResponseModel;
import io.smooch.core.model.response.MessageResponse;

import java.util.Map;

class MessageResponseHandler implements ApiClient.ResponseHandler
{
  final SmoochApiClient smoochApiClient;
  final ResponseCallback callback;

  MessageResponseHandler(SmoochApiClient smoochApiClient, ResponseCallback callback)
  {
    this.smoochApiClient = smoochApiClient;
    this.callback = callback;
  }

  @Override
  public void onResponse(int code, Map<String, String> headers, String body)
  {
    if (callback != null)
    {
      callback.onResponse(new MessageResponse(code, headers, smoochApiClient.client.serializer.unmarshal(body, MessageResponseModel.class)));
    }
  }
}
