/*
 * Decodes a conversation response body into ConversationResponseModel, wraps it as a
 * ConversationResponse with the parsed Poll-Interval value, and forwards it to the callback. When
 * there is no callback, no parsing is done.
 */
package io.smooch.core.facade;

import io.smooch.core.model.ConversationResponseModel;
import io.smooch.core.model.response.ConversationResponse;

import java.util.Map;

class ConversationResponseHandler implements ApiClient.ResponseHandler
{
  final SmoochApiClient smoochApiClient;
  final ResponseCallback callback;

  ConversationResponseHandler(SmoochApiClient smoochApiClient, ResponseCallback callback)
  {
    this.smoochApiClient = smoochApiClient;
    this.callback = callback;
  }

  @Override
  public void onResponse(int code, Map<String, String> headers, String body)
  {
    if (callback != null)
    {
      ConversationResponse response = new ConversationResponse(code, headers, smoochApiClient.client.serializer.unmarshal(body, ConversationResponseModel.class));
      response.setPollInterval(smoochApiClient.parsePollInterval(headers));
      callback.onResponse(response);
    }
  }
}
