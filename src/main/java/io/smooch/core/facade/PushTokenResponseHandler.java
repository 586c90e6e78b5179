/*
 * Ignores the response body and reports only the status code and headers.
 */
package io.smooch.core.facade;

import io.smooch.core.model.response.EmptyResponse;

import java.util.Map;

/**
 * Interprets the server response after updating a push notification token
 *
 * @see io.smooch.core.model.response.EmptyResponse
 */
class PushTokenResponseHandler implements ApiClient.ResponseHandler
{
  final SmoochApiClient smoochApiClient;
  final ResponseCallback callback;

  PushTokenResponseHandler(SmoochApiClient smoochApiClient, ResponseCallback callback)
  {
    this.smoochApiClient = smoochApiClient;
    this.callback = callback;
  }

  @Override
  public void onResponse(int code, Map<String, String> headers, String body)
  {
    if (callback != null)
    {
      callback.onResponse(new EmptyResponse(code, headers));
    }
  }
}
