/*
 * Turns a raw app-user response body into an AppUserResponse and passes it to the callback. The
 * Poll-Interval header is parsed through the owning SmoochApiClient and attached to the response.
 */
package io.smooch.core.facade;

import io.smooch.core.model.AppUser;
import io.smooch.core.model.response.AppUserResponse;

import java.util.Map;

class AppUserResponseHandler implements ApiClient.ResponseHandler
{
  final SmoochApiClient smoochApiClient;
  final ResponseCallback callback;

  AppUserResponseHandler(SmoochApiClient smoochApiClient, ResponseCallback callback)
  {
    this.smoochApiClient = smoochApiClient;
    this.callback = callback;
  }

  @Override
  public void onResponse(int code, Map<String, String> headers, String body)
  {
    if (callback != null)
    {
      // The body is unmarshalled with the wrapped ApiClient's serializer, so both sides share one
      // JSON format.
      AppUserResponse response = new AppUserResponse(code, headers, smoochApiClient.client.serializer.unmarshal(body, AppUser.class));
      response.setPollInterval(smoochApiClient.parsePollInterval(headers));
      callback.onResponse(response);
    }
  }
}
