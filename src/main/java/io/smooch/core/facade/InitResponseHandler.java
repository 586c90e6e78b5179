/*
 * Decodes the init response into AppInitResponse and delivers it as an InitResponse. Poll-Interval
 * is not read here, and a null callback skips decoding.
 */
package io.smooch.core.facade;

import io.smooch.core.model.AppInitResponse;
import io.smooch.core.model.response.InitResponse;

import java.util.Map;

class InitResponseHandler implements ApiClient.ResponseHandler
{
  final SmoochApiClient smoochApiClient;
  final ResponseCallback callback;

  InitResponseHandler(SmoochApiClient smoochApiClient, ResponseCallback callback)
  {
    this.smoochApiClient = smoochApiClient;
    this.callback = callback;
  }

  @Override
  public void onResponse(int code, Map<String, String> headers, String body)
  {
    if (callback != null)
    {
      callback.onResponse(new InitResponse(code, headers, smoochApiClient.client.serializer.unmarshal(body, AppInitResponse.class)));
    }
  }
}
