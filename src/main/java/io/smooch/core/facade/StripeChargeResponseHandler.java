/*
 * Reports only the code and headers of a charge request to the callback, discarding the body.
 */
package io.smooch.core.facade;

import io.smooch.core.model.response.EmptyResponse;

import java.util.Map;

class StripeChargeResponseHandler implements ApiClient.ResponseHandler
{
  final SmoochApiClient smoochApiClient;
  final ResponseCallback callback;

  StripeChargeResponseHandler(SmoochApiClient smoochApiClient, ResponseCallback callback)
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
